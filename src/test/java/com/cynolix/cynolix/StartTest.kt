/*
 * Checks the first launch and the tutorial. The launcher must open the tutorial with its privacy
 * dialog, and declining the dialog must be stored and switch analytics collection off. The second
 * test pages to the last tutorial page and starts sign-in. It then checks that a new tutorial goes
 * straight to sign-in without its dialog. Both tests start through Start.launch, so each gets a
 * fresh database helper and event bus.
 */
package com.cynolix.cynolix

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.TutorialActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The README's start command runs this: it prints the first screen and saves it as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun launcherShowsTutorialWithPrivacyPolicyDialog() {
        val activity = Start.launch()
        val screen = Start.screen(activity)
        println(screen)
        println("Saved " + Start.savePng(activity, "start").absolutePath)

        assertTrue(activity is TutorialActivity)
        // Two windows means the activity plus one showing dialog, as Start.windows counts them.
        assertEquals(2, Start.windows(activity).size)
        assertTrue(screen.contains(activity.getString(R.string.privacy_policy_acceptance_title)))
    }

    @Test
    fun tutorialStoresThePrivacyChoiceLeadsToSignInAndIsSkippedLater() {
        val activity = Start.launch() as TutorialActivity
        // leaving the app and coming back leaves one tutorial, with its privacy dialog again
        val left = Robolectric.buildActivity(TutorialActivity::class.java).setup()
        // After a pause, stop and restart, the activity must still show exactly one dialog, not
        // one more per resume.
        left.pause().stop().restart().resume()
        Start.idle()
        assertEquals(1, left.get().supportFragmentManager.backStackEntryCount)
        assertEquals(2, Start.windows(left.get()).size)

        val dialog = Start.windows(activity)[1]
        dialog.findViewById<View>(R.id.negative).performClick()
        val prefs = activity.getSharedPreferences("cynolix_prefs", Context.MODE_PRIVATE)
        // The default of true makes this fail if nothing was stored, so passing proves that false
        // was written.
        assertFalse(prefs.getBoolean("privacy_policy", true))
        assertFalse(FirebaseAnalytics.getInstance(activity).collectionEnabled)

        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(9, pager.adapter!!.count)
        assertNull(pager.adapter!!.getPageTitle(0))
        // Page 8 is the last of the 9 pages, where button_start is clicked.
        pager.currentItem = 8
        Start.idle()
        activity.findViewById<View>(R.id.button_start).performClick()
        assertTrue(Start.startNext(activity) is AuthenticateActivity)

        val again = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        assertEquals(AuthenticateActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(Start.screen(again).lines().none { it == "[dialog]" })
    }
}
