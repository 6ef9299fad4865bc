/*
 * Builds the messaging service through Robolectric and feeds it a new token, one notification
 * message and one message of unknown shape. Exactly one notification is expected afterwards. The
 * token must appear on the stored user after a later sign-in, so the service has to keep it until
 * someone signs in.
 */
package com.cynolix.cynolix.misc

import android.app.NotificationManager
import android.content.Context
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.utils.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 22: the messaging service as the host runs it, and the token it keeps for sign-in. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    @Test
    fun messageBecomesNotificationAndNewTokenIsSentAtSignIn() {
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-1")
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Time for tea"),
                mapOf("type" to "reminder", "id" to "7", "message" to "Sip and Om", "title" to "Tea")))
        // A message with no notification and only unexpected data must not post anything, so the
        // count stays at 1.
        service.onMessageReceived(RemoteMessage(null, mapOf("unexpected" to "")))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(manager).size())
        // The notification is posted under id 2, and its channel must exist, as channels are
        // required from Android O on.
        val notification = shadowOf(manager).getNotification(2)
        assertEquals(R.drawable.firebase_trial, notification.smallIcon.resId)
        assertEquals("Time for tea", shadowOf(notification).contentText)
        assertNotNull(manager.getNotificationChannel(notification.channelId))

        Start.signIn("push@example.com")
        // The token received before sign-in ends up on the signed-in user.
        assertEquals("token-1", Misc.user().fcm_token)
    }
}
