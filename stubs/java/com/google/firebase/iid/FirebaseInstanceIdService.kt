// Stand-in for Firebase Instance ID's service base class (not served here): a plain Service; a host
// or test signals a new token by calling onTokenRefresh.
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseInstanceIdService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onTokenRefresh() {}
}
