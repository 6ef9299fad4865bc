package com.cynolix.cynolix

import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        assertEquals(2, Start.windows(activity).size)
        assertTrue(screen.contains(activity.getString(R.string.privacy_policy_acceptance_title)))
    }

    @Test
    fun subscribedUserSignsInToTheMainScreen() {
        assertTrue(Start.signIn("ann@example.com") is DrawerActivity)
    }
}
