// Stand-in for Firebase Cloud Messaging's service base class (not served here): a plain Service whose
// callbacks do nothing until a subclass overrides them; a host or test delivers messages and tokens
// by calling onMessageReceived / onNewToken on the service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage?) {}

    open fun onNewToken(token: String?) {}
}
