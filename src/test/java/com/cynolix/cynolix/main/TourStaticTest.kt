/*
 * Checks the tour activity and the static screens reached from the drawer. The tour is built
 * twice: once from the very intent sign-in started and once from TourActivity.create, and each
 * exit button must finish it. The static part opens Account, Meet, FAQ and Add Some Tea through a
 * local open helper. It then inspects link spans, the VIEW intents the FAQ buttons start, a mail
 * intent resolved against a mail app registered in the shadow package manager, and a toast.
 */
package com.cynolix.cynolix.main

import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.text.method.LinkMovementMethod
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.activities.*
import com.viewpagerindicator.CirclePageIndicator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 18 and 19: the tour and the static screens. */
@RunWith(RobolectricTestRunner::class)
class TourStaticTest {
    @Test
    fun tourHasNinePagesAndSkipOrStartLeavesIt() {
        val a = Start.signIn("tour@example.com")
        // Reuses the intent that sign-in actually started, so the tour is tested as it was
        // launched.
        val intent = started().first { it.component?.className == TourActivity::class.java.name }
        val skip = Robolectric.buildActivity(TourActivity::class.java, intent).setup().get()
        val pager = skip.findViewById<ViewPager>(R.id.pager)
        // The tour has nine pages, and the page indicator is visible.
        assertEquals(9, pager.adapter!!.count)
        assertTrue(skip.findViewById<CirclePageIndicator>(R.id.indicator).visibility == View.VISIBLE)
        // The bypass button finishes the tour from its first page.
        skip.findViewById<View>(R.id.bypass_button).performClick()
        assertTrue(skip.isFinishing)

        val tour = Robolectric.buildActivity(TourActivity::class.java, TourActivity.create(a)).setup().get()
        // Jumps to index 8, the last of the nine pages, where the start button is; idling lets the
        // page change settle before the click.
        tour.findViewById<ViewPager>(R.id.pager).currentItem = 8
        Start.idle()
        tour.findViewById<View>(R.id.button_start).performClick()
        assertTrue(tour.isFinishing)
    }

    @Test
    fun accountMeetMaryFaqAndAddSomeTea() {
        val a = Start.signIn("static@example.com") as DrawerActivity
        val nav = a.findViewById<NavigationView>(R.id.nav_view)
        fun open(item: Int): View {
            nav.menu.performIdentifierAction(item, 0)
            Start.idle()
            return a.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
        }
        val account = open(R.id.nav_account).findViewById<TextView>(R.id.text)
        // URL spans together with LinkMovementMethod make the account text's links respond to
        // taps.
        assertTrue(account.movementMethod is LinkMovementMethod)
        assertTrue((account.text as Spanned).getSpans(0, account.text.length, URLSpan::class.java).isNotEmpty())
        assertTrue(texts(open(R.id.nav_meet)).isNotEmpty())

        val faq = open(R.id.nav_faq)
        // Drains earlier started activities, so only the FAQ buttons' intents are read next.
        started()
        listOf(R.id.button_meditation, R.id.button_app, R.id.button_tea).forEach { faq.findViewById<View>(it).performClick() }
        // Each button opens a VIEW intent, and the URI fragments are compared in click order.
        assertEquals(listOf("#cf-1532353953652", "#cf-1532358621348", "#cf-1532358865237"),
                started().filter { it.action == Intent.ACTION_VIEW }.map { "#" + it.data!!.fragment })
        // Registers a mail app that accepts mailto SENDTO intents so the support link's intent has
        // somewhere to resolve.
        shadowOf(a.packageManager).addActivityIfNotPresent(ComponentName("mail", "mail.Compose"))
        shadowOf(a.packageManager).addIntentFilterForActivity(ComponentName("mail", "mail.Compose"),
                IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        faq.findViewById<View>(R.id.texts_tech_support).performClick()
        // single fails if the support tap started no mail intent, or more than one.
        val mail = started().single { it.action == Intent.ACTION_SENDTO }
        assertEquals("mailto:" + a.getString(R.string.faq_support_email), mail.data.toString())

        open(R.id.nav_add_some_tea).findViewById<View>(R.id.btn_learn_more).performClick()
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast())
    }
}
