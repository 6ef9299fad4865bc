/*
 * Exercises InAppActivity, the screen a signed-in user without a subscription lands on, together
 * with StoreStandIn and the backend Start runs. It covers the prices shown, a purchase flow that
 * ends unpaid, a paid purchase that IabHelper's verification rejects (counted from its log), the
 * trial path and logout, and billing setup failing when no store is registered. The server side is
 * checked through serverSubscriptionError, which asks inAppManager for the user's subscription;
 * every failed purchase path expects code 19.
 */
package com.cynolix.cynolix.subscription

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.network.exceptions.ApiException
import com.cynolix.cynolix.data.types.SubscriptionType
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.InAppActivity
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.stubs.StoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    /** Signs in without a subscription and waits until the store's prices are on the screen. */
    private fun subscriptionScreen(email: String): InAppActivity {
        // subscribed = false makes Start.signIn expect InAppActivity as the next screen.
        val activity = Start.signIn(email, subscribed = false) as InAppActivity
        // The spinner hides once store setup and the price query have answered.
        Start.waitUntil { activity.findViewById<View>(R.id.spinner).visibility != View.VISIBLE }
        // Drains intents started so far, so later started calls see only what the test triggers.
        started(activity)
        return activity
    }

    /**
     * Idles after the click so that work posted to the main looper runs before the assertions.
     */
    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { Start.idle() }

    /** The server's answer to "get subscription" for the signed-in user: the error code, 0 if it has one. */
    private fun serverSubscriptionError(activity: InAppActivity): Int {
        val test = activity.inAppManager!!.getSubscription(activity.usersManager!!.loggedUser!!.accessToken).test()
        test.awaitTerminalEvent()
        // Takes the first error's first code, or 0 when the call succeeds; an error of another
        // type fails the cast.
        return (test.errors().firstOrNull() as ApiException?)?.errors?.get(0)?.error_code ?: 0
    }

    /**
     * Drains the activity's started intents; intents without a component, such as the terms
     * ACTION_VIEW, are dropped.
     */
    private fun started(activity: Activity): List<String> =
            generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    @Test
    fun subscriptionScreenShowsPricesAndItsPurchaseFlowEndsUnpaid() {
        val activity = subscriptionScreen("sub@example.com")
        val screen = Start.screen(activity)
        assertTrue(screen, screen.contains("$9.99 per month") && screen.contains("$59.99 per year"))

        click(activity.window.decorView, R.id.btn_monthly_sub)
        // Index 1 is the first dialog over the activity window, as ordered by Start.windows.
        val dialog = Start.windows(activity)[1]
        click(dialog, R.id.btn_terms)
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertTrue(terms.dataString!!.endsWith("/terms-of-use"))

        click(dialog, R.id.btn_subscribe)
        // The store purchase is launched as an intent sender, carrying the request code of the
        // monthly subscription type.
        assertEquals(SubscriptionType.SUB_MONTH.requestCode, shadowOf(activity).lastIntentSenderRequest.requestCode)
        StoreStandIn.finishPurchaseFlow(activity)
        Start.idle()
        // No app screen follows the unpaid flow, and the server still reports 19.
        assertEquals(listOf<String>(), started(activity).filter { it.startsWith("com.cynolix") })
        assertEquals(19, serverSubscriptionError(activity))
    }

    @Test
    fun standInsPaidPurchaseFailsTheKeyCheckAndNeverReachesTheServer() {
        val activity = subscriptionScreen("paid@example.com")
        StoreStandIn.setPaid(true)
        click(activity.window.decorView, R.id.btn_yearly_sub)
        click(Start.windows(activity)[1], R.id.btn_subscribe)
        StoreStandIn.finishPurchaseFlow(activity)
        Start.idle()
        // A lambda, so each call counts the log lines again: 1 after the purchase, 2 after the
        // restore.
        val refusals = { ShadowLog.getLogsForTag("IabHelper").count { it.msg.contains("verification FAILED") } }
        assertEquals(1, refusals())
        assertEquals(listOf<String>(), started(activity).filter { it.startsWith("com.cynolix") })
        assertEquals(19, serverSubscriptionError(activity))

        // The store now holds that purchase, but restoring does not take it either.
        click(activity.window.decorView, R.id.btn_restore_purchases)
        Start.waitUntil { Start.windows(activity).size == 2 }
        assertTrue(Start.screen(activity).contains(activity.getString(R.string.subscription_error_on_restore_title)))
        assertEquals(2, refusals())
        assertEquals(19, serverSubscriptionError(activity))
    }

    @Test
    fun freeTrialOpensTrialModeWhoseButtonLeadsBackAndLogoutReturnsToSignIn() {
        val activity = subscriptionScreen("trial@example.com")
        click(activity.window.decorView, R.id.btnFreeTrial)
        val trial = Start.startNext(activity)
        assertTrue(trial is TrialActivity)
        started(trial)
        click(trial.window.decorView, R.id.btnFreeTrail)
        // A set, because the order in which the two activities start is not checked.
        assertEquals(setOf(AuthenticateActivity::class.java.name, InAppActivity::class.java.name), started(trial).toSet())

        click(activity.window.decorView, R.id.btn_logout)
        // Logout starts only the sign-in screen and clears the logged user.
        assertEquals(listOf(AuthenticateActivity::class.java.name), started(activity))
        assertNull(activity.usersManager!!.loggedUser)
    }

    @Test
    fun spinnerShowsDuringSetupAndAToastTellsWhenTheStoreIsMissing() {
        // Built without Start.signIn or Start.launch, so StoreStandIn.install never runs and
        // billing setup has no service to bind.
        val controller = Robolectric.buildActivity(InAppActivity::class.java, InAppActivity.create(app()))
        val activity = controller.create().start().resume().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spinner).visibility)
        controller.visible()
        Start.idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem setting up In-app Billing"))
        // The setup failure hides the spinner and both subscribe buttons.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.spinner).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btn_monthly_sub).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btn_yearly_sub).visibility)
    }

    private fun app() = RuntimeEnvironment.getApplication()
}
