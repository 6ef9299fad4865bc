/*
 * Handles the token-refresh callback by logging a fixed string as the token and passing it to a
 * method that only logs it. No token is fetched or sent, and name is never set.
 */
package com.cynolix.cynolix.utils

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {
    val TAG = "PushNotifService"
    lateinit var name : String
    override fun onTokenRefresh() {
        val refreshedToken = "hello"
        Log.d(TAG, "Refreshed token: " + refreshedToken!!)

        sendRegistrationToServer(refreshedToken)
    }

    private fun sendRegistrationToServer(refreshedToken: String?) {
        Log.v("Sending to server!!", "Sending==" + refreshedToken!!)

    }


}
