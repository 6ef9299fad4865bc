/*
 * Drives the signed-in main screen under Robolectric and checks that its drawer and tab pager stay
 * in step. Signing in lands on DrawerActivity, which starts the tour on a first visit; the test
 * then walks every drawer entry and asserts which fragment fills the container. It reopens the
 * screen and finally logs out. Each startedNames call drains Robolectric's started-activity queue,
 * so every check sees only what was started since the previous one, and the steps must run in this
 * order.
 */
package com.cynolix.cynolix.main

import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.activities.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 6: the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test
    fun drawerTabsTourOnFirstVisitAndLogout() {
        val a = Start.signIn("main@example.com") as DrawerActivity
        // This call also drains the queue, so the tour is gone from it before the later check that
        // a second visit starts none.
        assertEquals(listOf("TourActivity"), startedNames("TourActivity"))
        val nav = a.findViewById<NavigationView>(R.id.nav_view)
        assertEquals("main@example.com", nav.getHeaderView(0).findViewById<TextView>(R.id.logged_user_email).text.toString())
        assertEquals("Cynolix", a.supportActionBar!!.title)

        val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
        val pager = a.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf("Home", "This Week", "Library"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The pager opens on the middle tab, This Week, not on Home.
        assertEquals(1, pager.currentItem)
        // The pager does not consume a touch-down, so pages change only through the tabs and the
        // drawer, as the rest of the test uses.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        // a tab checks the drawer item at its position; a drawer item turns to its tab
        tabs.getTabAt(2)!!.select()
        assertTrue(nav.menu.findItem(R.id.nav_library).isChecked)
        nav.menu.performIdentifierAction(R.id.nav_home, 0)
        // Idling runs any work the drawer action posted before the pager's item is read.
        Start.idle()
        assertEquals(0, pager.currentItem)
        assertTrue(nav.menu.findItem(R.id.nav_home).isChecked)

        val screens = linkedMapOf(R.id.nav_account to "AccountFragment", R.id.nav_favorites to "ManageMeditationsFragment",
                R.id.nav_queue to "ManageMeditationsFragment", R.id.nav_downloads to "ManageMeditationsFragment",
                R.id.nav_journals_and_guides to "GuidesJournalsFragment", R.id.nav_meet to "MeetMaryFragment",
                R.id.nav_track_progress to "TrackProgressFragment", R.id.nav_faq to "FaqFragment",
                R.id.nav_add_some_tea to "AddSomeTeaFragment", R.id.nav_library to "MainRootFragment")
        // Each entry replaces the container's fragment, and Favorites, Queue and Downloads share
        // one class; the linked map keeps this order, so Library comes last and restores the
        // tabbed root.
        screens.forEach { (item, screen) ->
            nav.menu.performIdentifierAction(item, 0)
            Start.idle()
            assertEquals(screen, a.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass.simpleName)
        }
        // The pager is looked up again because the root fragment holding the earlier one was
        // replaced; it comes back on the Library tab, position 2.
        assertEquals(2, a.findViewById<ViewPager>(R.id.pager).currentItem)
        nav.menu.performIdentifierAction(R.id.nav_tour, 0)
        nav.menu.performIdentifierAction(R.id.nav_terms, 0)
        // Tour starts its activity again and Terms opens a VIEW intent, both expected in that
        // order.
        assertEquals(listOf("TourActivity", Intent.ACTION_VIEW), startedNames("TourActivity", Intent.ACTION_VIEW))

        // a later visit shows no tour
        Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.create(a)).setup()
        Start.idle()
        // A second DrawerActivity for the same user starts no tour, so the first visit is
        // remembered between screens.
        assertEquals(emptyList<String>(), startedNames("TourActivity"))

        nav.menu.performIdentifierAction(R.id.nav_logout, 0)
        // Logout clears the logged user and then starts authentication.
        assertNull(a.usersManager!!.loggedUser)
        assertEquals(listOf("AuthenticateActivity"), startedNames("AuthenticateActivity"))
    }
}
