/*
 * Checks two account rules on the signed-in user and the no-network dialog. Signing in stores
 * exactly one user: the next sign-in replaces it and removing it leaves none. However many network
 * errors arrive together, the no-network dialog appears once, and it appears again only after it
 * has been confirmed.
 */
package com.cynolix.cynolix.account

import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    /**
     * Start.server is read and the stored users are cleared before each test, so a user stored by
     * one test cannot affect the next.
     */
    @Before fun start() { Start.server; Acct.clearUsers() }

    @Test fun signInStoresOneUserThatTheNextSignInReplacesAndRemoveDeletes() {
        val users = Acct.users(Acct.auth())
        Start.createUser("one@example.com"); Start.createUser("two@example.com")
        val token = users.getToken("one@example.com", Start.PASSWORD, "", "Android").blockingFirst()
        assertEquals("one@example.com", users.loggedUser!!.email)
        assertEquals(token.accessToken, users.loggedUser!!.accessToken)
        assertEquals(token.refreshToken, users.loggedUser!!.refreshToken)
        users.getToken("two@example.com", Start.PASSWORD, "", "Android").blockingFirst()
        assertEquals("two@example.com", users.loggedUser!!.email)
        // After two sign-ins the user table holds one row, so the second sign-in replaced the
        // first instead of adding to it.
        assertEquals(1L, users.dbHelper.getUserDao().countOf())
        users.removeUser(users.loggedUser!!)
        assertNull(users.loggedUser)
    }

    @Test fun theNoNetworkDialogShowsOnceUntilConfirmed() {
        val activity = Start.launch() as BaseActivity
        val title = activity.getString(R.string.no_network_title)
        // Counts how often the dialog title appears in the screen text. Splitting on the title
        // gives one more piece than there are matches, so two pieces mean one dialog.
        fun shown() = Start.screen(activity).split(title).size - 1
        // Both errors arrive before the looper idles, yet only a single dialog may result.
        activity.handleNetworkError(); activity.handleNetworkError(); Start.idle()
        assertEquals(1, shown())
        Acct.click(activity, R.id.positive)
        assertEquals(0, shown())
        // Once the dialog is confirmed, a new error may show it again.
        activity.handleNetworkError(); Start.idle()
        assertEquals(1, shown())
    }
}
