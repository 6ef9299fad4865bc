/*
 * Tests the opt-in and rating dialogs that DrawerActivity shows at start, checking both the
 * dialogs and what the test server stored. Server state is read back through Misc.api with regexes
 * over the raw JSON. The stored user is edited with Misc.updateUser before app_launched is rerun
 * inside Misc.synchronously, so its network calls finish before the dialog is looked for. RxJava's
 * error handler is replaced only in the offline test and is restored in its finally block. Rating
 * times are in milliseconds, with DAY as one day.
 */
package com.cynolix.cynolix.misc

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.activities.DrawerActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Jobs 20 and 21: the opt-in pop-ups and the rate dialog on the main screen's start. */
@RunWith(RobolectricTestRunner::class)
class PopupsTest {

    /**
     * Returns the single-digit message from a GET of path; for "message":"1" it returns "1", and
     * it throws when there is no match.
     */
    private fun message(path: String) = Regex("\"message\":\"(\\d)\"").find(Misc.api(path))!!.groupValues[1]

    /**
     * POSTs one integer field with the access token and the device type, as the app sends a
     * choice.
     */
    private fun post(path: String, field: String, value: Int) = Misc.api(path,
            "{\"access_token\":\"${Misc.user().accessToken}\",\"$field\":$value,\"device_type\":\"Android\"}")

    @Test
    fun optInDialogsShowOnStartAndSendTheChoice() {
        val activity = Start.signIn("optin@example.com")
        val email = activity.getString(R.string.weekly_email_question)
        val push = activity.getString(R.string.push_notifications_question)
        // Both questions appear on the first start, so both dialogs are awaited.
        Start.waitUntil { Misc.dialog(email) != null && Misc.dialog(push) != null }

        Misc.dialog(push)!!.findViewById<View>(R.id.yes).performClick()
        Misc.dialog(email)!!.findViewById<View>(R.id.no1).performClick()
        // Yes on push should store 1 and No on email 0; the test polls because the posts are
        // asynchronous.
        Start.waitUntil { message("notifications") == "1" && message("weekly_updates") == "0" }
        assertEquals("Thank you! You’re all set to get Sip and Om notifications.", ShadowToast.getTextOfLatestToast())
        assertNull(Misc.dialog(push))
        assertNull(Misc.dialog(email))
    }

    @Test
    fun aDialogShowsOnlyWhileStoredUserAndServerBothSay2() {
        val activity = Start.signIn("rules@example.com") as DrawerActivity
        val email = activity.getString(R.string.weekly_email_question)
        Start.waitUntil { Misc.dialog(email) != null }
        Misc.dialog(email)!!.dismiss()
        // (stored, server) -> shown
        listOf(Triple(2, 1, false), Triple(1, 2, false), Triple(2, 2, true))
                .forEach { (stored, server, shown) ->
                    Misc.updateUser { weekly_email_preferences = stored; notification_enabled = 1 }
                    // The server value is set after the stored one, so each pass tests exactly the
                    // pair in its triple.
                    post("weekly_updates", "weekly_email_preferences", server)
                    // Reruns the start-up check with the app's calls made at once, so whether a
                    // dialog exists is settled before the assertion.
                    Misc.synchronously { activity.dialog_popup!!.app_launched(activity) }
                    assertEquals("stored $stored, server $server", shown, Misc.dialog(email) != null)
                }
        // Without a network the answer is not sent and the main screen shows the no-network dialog.
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // With no active network the answer cannot be sent, so the server keeps 2.
        connectivity.setActiveNetworkInfo(null)
        Misc.dialog(email)!!.findViewById<View>(R.id.no1).performClick()
        Start.waitUntil { Start.screen(activity).contains(activity.getString(R.string.no_network_title)) }
        assertEquals("2", message("weekly_updates"))
    }

    @Test
    fun theMainScreenGoesOnWhenATokenRefreshFailsOrOfflineWithOneNoNetworkDialog() {
        val signedIn = Start.signIn("offline@example.com") as DrawerActivity
        val errors = mutableListOf<Throwable>()
        // Collects Rx errors that reach the global handler instead of letting them crash; open
        // then asserts that setup raised none.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            fun open(): ActivityController<DrawerActivity> {
                // lateinit lets the controller be assigned inside the lambda passed to
                // synchronously.
                lateinit var c: ActivityController<DrawerActivity>
                Misc.synchronously { c = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.create(signedIn)).setup() }
                assertEquals(listOf<Throwable>(), errors)
                return c
            }
            // the access token has expired and its refresh is refused
            Start.server.setTokenLifetime(0)
            // The lifetime is reset in finally, so later calls get a normal one-day token even if
            // this refresh throws.
            try { signedIn.usersManager!!.refreshToken(Misc.user()).blockingFirst() } finally { Start.server.setTokenLifetime(86400) }
            // A refresh token the server does not know, so the next screen's refresh is refused.
            Misc.updateUser { refreshToken = "stale" }
            // The screen must open with no Rx error and survive being torn down.
            open().pause().stop().destroy()

            // offline, and again on a later screen though the first one's dialog went without its OK
            shadowOf(signedIn.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            // Two rounds: the second screen must again show exactly one no-network dialog, even
            // though the first one was never confirmed.
            repeat(2) {
                val screen = open()
                val again = screen.get()
                // Splitting the screen text on the title and subtracting one counts its
                // occurrences; "A title B" splits into 2 pieces, which means one dialog.
                assertEquals(1, Start.screen(again).split(again.getString(R.string.no_network_title)).size - 1)
                assertFalse(again.isFinishing)
                screen.pause().stop().destroy()
            }
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    /**
     * Returns the server's rating count and initial time; rating_count 2 and rating_inital 1000
     * give (2, 1000).
     */
    private fun rating() = Regex("\"rating_count\":\"(\\d+)\",\"rating_inital\":\"(\\d+)\"").find(Misc.api("rating"))!!
            .groupValues.let { it[1].toInt() to it[2].toLong() }

    @Test
    fun firstLaunchStartsTheRatingClockAndTheDialogComesAfterSevenDays() {
        val activity = Start.signIn("rate@example.com") as DrawerActivity
        // The first launch posts count 1 and an initial time within a minute of now.
        Start.waitUntil { rating().first == 1 }
        assertEquals(System.currentTimeMillis().toDouble(), rating().second.toDouble(), 60_000.0)

        val rate = activity.getString(R.string.rate_question)
        // Eight days back, past the seven-day wait for count 1.
        val start = System.currentTimeMillis() - 8 * DAY
        Misc.updateUser { rating_inital = start; rating_count = 1 }
        Misc.synchronously { activity.rating_popup!!.app_launched(activity) }
        Misc.dialog(rate)!!.findViewById<View>(R.id.yes).performClick()
        Start.waitUntil { rating().first == 2 }
        // Yes raises the count but keeps the initial time.
        assertEquals(start, rating().second)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.cynolix.cynolix", store.dataString)
    }

    @Test
    fun rateDialogWaits7Then30Then90DaysByCount() {
        val activity = Start.signIn("days@example.com") as DrawerActivity
        Start.waitUntil { rating().first == 1 }
        val rate = activity.getString(R.string.rate_question)
        // (count, days since the initial rating time) -> shown
        listOf(Triple(1, 6.9, false), Triple(1, 7.0, true), Triple(2, 29.9, false), Triple(2, 30.0, true),
                Triple(3, 89.9, false), Triple(3, 90.0, true), Triple(4, 400.0, false))
                .forEach { (count, days, shown) ->
                    val start = System.currentTimeMillis() - (days * DAY).toLong() - 1000
                    // The extra second puts start just past each boundary, so 7.0 means seven days
                    // and one second ago, while 6.9 still falls short.
                    Misc.updateUser { rating_inital = start; rating_count = count }
                    // The server gets the same values as the stored user, so both sources give the
                    // same answer.
                    Misc.api("rating", "{\"access_token\":\"${Misc.user().accessToken}\",\"rating_inital\":$start,\"rating_count\":$count}")
                    Misc.synchronously { activity.rating_popup!!.app_launched(activity) }
                    assertEquals("count $count after $days days", shown, Misc.dialog(rate) != null)
                    // No dismisses a shown dialog; when no dialog was shown, the null checks skip
                    // the click.
                    Misc.dialog(rate)?.findViewById<View>(R.id.no)?.performClick()
                    // Declining still advances the count, and the test waits for that before the
                    // next row.
                    if (shown) Start.waitUntil { rating().first == count + 1 }
                }
    }

    companion object {
        /**
         * One day in milliseconds.
         */
        const val DAY = 86_400_000L
    }
}
