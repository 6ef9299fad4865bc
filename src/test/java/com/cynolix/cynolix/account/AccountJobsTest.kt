/*
 * Drives the sign-in screen through its account jobs against the test server: sign-in, automatic
 * sign-in of a stored user, registration, password reset, and error paths for no network, an
 * expired token and an answer that is not from the API. Acct gathers the shared steps: it builds
 * AuthenticateActivity the way the app starts it, clicks in the topmost window, waits for dialogs
 * by their text and collects the activities started. Server answers arrive on other threads, so
 * every check waits by running the main looper through Start.waitUntil.
 */
package com.cynolix.cynolix.account

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.fragments.authenticate.ChangePasswordFragment
import com.cynolix.cynolix.ui.fragments.authenticate.LoginFragment
import com.j256.ormlite.android.apptools.OpenHelperManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.CopyOnWriteArrayList

/** Shared steps of the account tests: the sign-in screen as Android starts it, clicks, dialogs. */
object Acct {
    /**
     * This is read on each access, since Robolectric provides a new application for each test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** The database helper is a process-wide singleton, so a user stored by an earlier test stays. */
    fun clearUsers() = OpenHelperManager.getHelper(app, DbHelper::class.java).getUserDao().deleteBuilder().delete()

    fun auth(): AuthenticateActivity = authScreen().get()

    /**
     * setup runs create, start and resume; idling afterwards lets work the screen posted during
     * startup run before the test looks at it.
     */
    fun authScreen(): ActivityController<AuthenticateActivity> = Robolectric.buildActivity(AuthenticateActivity::class.java,
            AuthenticateActivity.create(app)).setup().also { Start.idle() }

    /**
     * This works only while the login fragment is attached under the tag LoginFragment.
     */
    fun users(a: AuthenticateActivity): UsersManager =
            (a.supportFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment).usersManager!!

    /** Clicks the view with this id in the topmost window holding one. */
    fun click(a: Activity, id: Int) {
        // Windows are searched from the last dialog back to the activity, so a dialog's button
        // wins over a view with the same id beneath it; no match anywhere throws
        // NoSuchElementException.
        Start.windows(a).reversed().firstNotNullOf { it.findViewById<View>(id) }.performClick()
        Start.idle()
    }

    /** Clicks; the answer arrives while the app is in the background, then the user comes back. */
    fun clickAndLeave(c: ActivityController<AuthenticateActivity>, id: Int) {
        c.get().findViewById<View>(id).performClick()
        // Saving state and stopping before the answer arrives means the answer is handled while
        // the screen is stopped; the spinner hiding shows it was handled, and the callers then
        // check that the dialog appears after the resume.
        c.pause().saveInstanceState(Bundle()).stop()
        Start.waitUntil { c.get().findViewById<View>(R.id.spinner).visibility != View.VISIBLE }
        c.restart().resume()
    }

    fun expect(a: Activity, text: Int) = Start.waitUntil { Start.screen(a).contains(a.getString(text)) }

    /** Waits for the dialog with this text and confirms it. */
    fun confirm(a: Activity, text: Int) {
        expect(a, text)
        click(a, R.id.positive)
        // After confirming, only the activity's window may remain, so a dialog left behind, or a
        // second dialog, fails here.
        assertEquals(1, Start.windows(a).size)
    }

    /** Class names of the activities started so far (TaskStackBuilder may start them from another thread). */
    fun started(a: Activity, into: MutableSet<String>): Set<String> {
        // Drains the started-activity queue into the set until it is empty. The set keeps names
        // from earlier calls, so a polling caller sees everything started so far. Only the part
        // after the last dot is kept, for example InAppActivity.
        while (true) into.add(shadowOf(a).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.') ?: return into)
    }

    fun login(email: String, password: String = Start.PASSWORD): Int {
        val json = "{\"email\":\"$email\",\"password\":\"$password\"}"
        val request = Request.Builder().url(Start.server.baseUrl() + "access_token")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        // Only the HTTP status is returned, for example 200 when the password is accepted; use
        // closes the response.
        return OkHttpClient().newCall(request).execute().use { it.code() }
    }

    fun network(connected: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // A null active network reads as offline to code that asks ConnectivityManager; otherwise
        // a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(if (!connected) null else ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Touching Start.server starts it and sets the API address before any activity is built;
     * stored users from earlier tests are then deleted.
     */
    @Before fun start() { Start.server; Acct.clearUsers() }

    @Test fun signInChecksTheFormStoresTheUserAndOpensTheScreenBySubscription() {
        val a = Acct.auth()
        Acct.click(a, R.id.btn_login)
        Acct.confirm(a, R.string.login_error_email_password_empty)
        Start.type(a, R.id.email, "sam@example.com"); Start.type(a, R.id.password, "short")
        Acct.click(a, R.id.btn_login)
        // A five-character password is rejected with the same message as empty fields.
        Acct.confirm(a, R.string.login_error_email_password_empty)

        Start.createUser("sam@example.com")
        Start.type(a, R.id.password, Start.PASSWORD)
        Acct.click(a, R.id.btn_login)
        val started = mutableSetOf<String>()
        // Signing in without a subscription starts two activities, the in-app screen and
        // AuthenticateActivity, and stores the user.
        Start.waitUntil { Acct.started(a, started).size == 2 }
        assertEquals(setOf("AuthenticateActivity", "InAppActivity"), started)
        assertEquals("sam@example.com", Acct.users(a).loggedUser!!.email)

        // An expiry one hour ahead, in seconds since the epoch, makes the next sign-in open
        // DrawerActivity instead.
        Start.server.setSubscription("sam@example.com", System.currentTimeMillis() / 1000 + 3600)
        Start.type(a, R.id.email, "sam@example.com"); Start.type(a, R.id.password, Start.PASSWORD)
        Acct.click(a, R.id.btn_login)
        Start.waitUntil { "DrawerActivity" in Acct.started(a, started) }
    }

    @Test fun storedUserSignsInAutomaticallyAndIsRemovedWhenTheRefreshFails() {
        val seen = mutableSetOf<String>()
        Acct.started(Start.signIn("kim@example.com"), seen).let { seen.clear() }   // drops the main screen's own starts
        val a = Acct.auth()
        // A new sign-in screen with the stored user reaches DrawerActivity without any typing.
        Start.waitUntil { "DrawerActivity" in Acct.started(a, seen) }

        assertEquals(200, Acct.login("kim@example.com"))   // another device: the stored tokens are stale now
        val b = Acct.auth()
        // The new screen tries the stored user, fails its refresh and clears loggedUser; no
        // activity may have been started.
        Start.waitUntil { Acct.users(b).loggedUser == null }
        assertTrue(Acct.started(b, mutableSetOf()).isEmpty())
    }

    @Test fun registrationChecksFieldsInOrderCreatesTheUserAndRejectsADuplicate() {
        val c = Acct.authScreen()
        val a = c.get()
        Acct.click(a, R.id.create_account)
        val fields = listOf(R.id.first_name to "Ann", R.id.last_name to "Lee", R.id.email to "lee@example.com",
                R.id.password to Start.PASSWORD)
        val errors = listOf(R.string.error_first_name, R.string.error_last_name, R.string.error_email, R.string.error_password)
        // Each pass clicks sign-up with field i still empty, expects that field's error and then
        // fills it, so the errors must appear in the order first name, last name, email, password.
        for (i in fields.indices) {
            Acct.click(a, R.id.btn_sign_up)
            Acct.confirm(a, errors[i])
            Start.type(a, fields[i].first, fields[i].second)
        }
        Acct.click(a, R.id.btn_sign_up)
        // With every field filled but terms unchecked, a titled terms dialog is shown.
        Acct.expect(a, R.string.error_terms_title)
        Acct.confirm(a, R.string.error_terms_message)
        a.findViewById<CheckBox>(R.id.terms_check_box).isChecked = true
        // The registration answer arrives while the screen is stopped; the success dialog must
        // still appear after the resume, followed by the login form.
        Acct.clickAndLeave(c, R.id.btn_sign_up)
        Acct.confirm(a, R.string.registration_success_message)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
        // Status 200 from access_token shows that the account now exists with the test password.
        assertEquals(200, Acct.login("lee@example.com"))

        Acct.click(a, R.id.create_account)
        // Registering the same email again must show the user-exists dialog.
        fields.forEach { Start.type(a, it.first, it.second) }
        a.findViewById<CheckBox>(R.id.terms_check_box).isChecked = true
        Acct.click(a, R.id.btn_sign_up)
        Acct.expect(a, R.string.error_user_exist_title)
        Acct.confirm(a, R.string.error_user_exist_message)
    }

    @Test fun forgotPasswordSendsACodeAndChangePasswordSetsTheNewPassword() {
        Start.createUser("joe@example.com")
        val c = Acct.authScreen()
        val a = c.get()
        Acct.click(a, R.id.forgot_password)
        // An empty email is rejected on the screen itself.
        Acct.click(a, R.id.check_email)
        Acct.confirm(a, R.string.error_email)
        Start.type(a, R.id.email, "nobody@example.com")
        Acct.click(a, R.id.check_email)
        Acct.expect(a, R.string.forgot_password_wrong_email_title)
        Acct.confirm(a, R.string.forgot_password_wrong_email_message)
        Start.type(a, R.id.email, "joe@example.com")
        Acct.clickAndLeave(c, R.id.check_email)
        Acct.confirm(a, R.string.forgot_password_success_message)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is ChangePasswordFragment)

        Acct.click(a, R.id.change_password)
        Acct.confirm(a, R.string.change_password_error_code)
        // This code passes the screen's own check, since the next dialog concerns the password,
        // but the server rejects it below as a wrong token.
        Start.type(a, R.id.code, "000000x"); Start.type(a, R.id.new_password, "short")
        Acct.click(a, R.id.change_password)
        Acct.confirm(a, R.string.change_password_new_password_message)
        Start.type(a, R.id.new_password, "newsecret1")
        Acct.click(a, R.id.change_password)
        Acct.expect(a, R.string.change_password_wrong_token_title)
        Acct.confirm(a, R.string.change_password_wrong_token_message)
        // resetCode reads the code the server issued for this email, so this change can succeed.
        Start.type(a, R.id.code, Start.server.resetCode("joe@example.com"))
        Acct.clickAndLeave(c, R.id.change_password)
        Acct.confirm(a, R.string.change_password_success_message)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
        assertEquals(200, Acct.login("joe@example.com", "newsecret1"))
    }

    @Test fun noNetworkExpiredTokenAndHttpFailureOnTheSignInScreen() {
        Start.createUser("max@example.com")
        val a = Acct.auth()
        Start.type(a, R.id.email, "max@example.com"); Start.type(a, R.id.password, Start.PASSWORD)
        Acct.network(false)
        Acct.click(a, R.id.btn_login)
        Acct.expect(a, R.string.no_network_title)
        Acct.confirm(a, R.string.no_network_message)
        assertNull(Acct.users(a).loggedUser)
        Acct.network(true)

        // the token the sign-in gets has expired: the subscription call answers 10, the token is refreshed silently
        val tokens = CopyOnWriteArrayList<String?>()
        val users = Acct.users(a)
        // The observer records the logged user's token on each DAO change; two distinct values
        // show that the expired token was replaced.
        users.dbHelper.getUserDao().registerObserver { tokens.add(users.loggedUser?.accessToken) }
        // A lifetime of zero makes each issued token expire at once; finally restores one day,
        // 86400 seconds, for the other tests.
        Start.server.setTokenLifetime(0)
        try {
            Start.type(a, R.id.email, "max@example.com"); Start.type(a, R.id.password, Start.PASSWORD)
            Acct.click(a, R.id.btn_login)
            Start.waitUntil { tokens.toSet().size == 2 && a.findViewById<View>(R.id.spinner).visibility != View.VISIBLE }
        } finally {
            Start.server.setTokenLifetime(86400)
        }
        // No dialog may remain, because the refresh happened silently.
        assertEquals(1, Start.windows(a).size)
    }

    @Test fun anAnswerThatIsNoApiErrorShowsWhoops() {
        // the app pointed at a path the server has no context for: it answers 404 with an HTML page
        val url = System.getProperty("api.base.url")
        // The address is restored right after the screen is built, even if building throws, so
        // later tests use the real path.
        System.setProperty("api.base.url", url.replace("/api/", "/none/"))
        val a = try { Acct.auth() } finally { System.setProperty("api.base.url", url) }
        Start.type(a, R.id.email, "max@example.com"); Start.type(a, R.id.password, Start.PASSWORD)
        Acct.click(a, R.id.btn_login)
        Acct.confirm(a, R.string.whoops)
    }
}
