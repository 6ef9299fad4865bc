/*
 * Follows a user whose subscription ended a day ago from the subscription screen's free-trial
 * button into TrialActivity. It checks the locked drawer, the two tab lists loaded from the test
 * server and the subscribe popup behind a toolbar button. It also checks what each drawer entry
 * shows and which activities the trial starts when the user asks for more. The last step reopens
 * the trial with nobody signed in and runs it through to destroy.
 */
package com.cynolix.cynolix.main

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.activities.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 17: trial mode, from the subscription screen's free-trial button. */
@RunWith(RobolectricTestRunner::class)
class TrialTest {
    @Test
    fun trialWeekListsPopUpAndWayToSubscribe() {
        val email = "trial-week@example.com"
        Start.createUser(email)
        // Sets the subscription's end to one day ago in Unix seconds; sign-in with subscribed =
        // false then returns the screen holding the free-trial button.
        Start.server.setSubscription(email, System.currentTimeMillis() / 1000 - 86400)
        val screen = Start.signIn(email, subscribed = false)
        // Drains the started queue so the trial activity is the next one started.
        started()
        screen.findViewById<View>(R.id.btnFreeTrail).performClick()
        val t = Start.startNext(screen) as TrialActivity

        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, t.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))
        assertEquals("Free Trial Week", t.title.toString())
        val rv = t.findViewById<android.support.v7.widget.RecyclerView>(R.id.audio_recycler_view)
        // The list loads asynchronously, so the test waits for all nine rows before reading the
        // first.
        Start.waitUntil { rv.adapter?.itemCount == 9 }
        assertEquals("DAY 1 | Visualization + Reflection | Moonlit Room", rowText(rv, 0))
        val before = rv.adapter
        t.findViewById<View>(R.id.llFeelMotivatedTab).performClick()
        // The motivated tab swaps in a new adapter, so the test waits on adapter identity rather
        // than on the item count.
        Start.waitUntil { rv.adapter !== before }
        assertEquals("DAY 1 | Visualization + Reflection | Future Self", rowText(rv, 0))

        val toolbar = t.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        Start.idle()
        assertTrue(Start.screen(t).contains(t.getString(R.string.subscription_popup_message)))

        val nav = t.findViewById<NavigationView>(R.id.nav_view)
        mapOf(R.id.nav_favorites to "Favorites", R.id.nav_queue to "Queue", R.id.nav_downloads to "Downloads",
                R.id.nav_journals_and_guides to "TrialGuidesJournalsFragment").forEach { (item, shown) ->
            nav.menu.performIdentifierAction(item, 0)
            Start.idle()
            val f = t.supportFragmentManager.findFragmentById(R.id.container)!!
            // Journals and guides are told apart by fragment class, and the other entries by the
            // activity title.
            assertEquals(shown, if (item == R.id.nav_journals_and_guides) f.javaClass.simpleName else t.title.toString())
        }
        nav.menu.performIdentifierAction(R.id.nav_track_progress, 0)
        // Track Progress starts the purchase screen only; the free-trial button then starts
        // authentication and purchase, in that order.
        assertEquals(listOf("InAppActivity"), startedNames("InAppActivity", "AuthenticateActivity"))
        t.findViewById<View>(R.id.btnFreeTrail).performClick()
        assertEquals(listOf("AuthenticateActivity", "InAppActivity"), startedNames("InAppActivity", "AuthenticateActivity"))

        // with nobody signed in the trial week opens, fetching nothing
        t.usersManager!!.run { removeUser(loggedUser!!) }
        // Runs the full lifecycle to destroy with no logged user, so an exception in any callback
        // fails the test.
        Robolectric.buildActivity(TrialActivity::class.java, TrialActivity.create(t)).setup().also { Start.idle() }
                .pause().stop().destroy()
    }
}
