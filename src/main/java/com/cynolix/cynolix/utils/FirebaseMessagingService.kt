/*
 * Receives Firebase Cloud Messaging callbacks. A new token is saved to private shared preferences.
 * An incoming notification payload becomes a system notification on a channel named after the app,
 * while any data payload is only read and logged. getStoredToken lets other code read back the
 * saved token.
 */
package com.cynolix.cynolix.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.cynolix.cynolix.R
import javax.inject.Inject

class FirebaseMessagingService @Inject constructor() : com.google.firebase.messaging.FirebaseMessagingService() {

    private val TAG = "FirebaseMessageService";
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("newToken", "New token received");
        // Stores the token in private preferences; getStoredToken reads the same file and key.
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", token).apply();

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage);
        // A null message throws here, before either payload is looked at.
        if(remoteMessage == null)
            throw NullPointerException();
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification()?.body)
            sendNotification(remoteMessage.getNotification()?.body)

        }

        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.data.toString())

            try {
                var json : Map<String, String> = remoteMessage.data!!
                handleDataMessage(json!!)
            } catch (e: Exception) {
                Log.e(TAG, "Exception: " + e.message)
            }

        }
    }
    /**
     * Extracts type, id, message and title but only logs three of them and acts on none; a missing
     * key just yields null.
     */
    private fun handleDataMessage(json: Map<String, String>) {
        Log.e(TAG, "push json: " + json.toString())

        try {
            val type = json["type"];
            val id = json["id"]
            val message = json["message"]
            val title = json["title"]
            Log.e(TAG, "type: " + type);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "id: " + id);
        } catch (e: Exception) {
            Log.e(TAG, "Exception: " + e.message)
        }

    }

    private fun sendNotification(messageBody: String?) {
        // The app name serves as channel id, channel name and notification title.
        val channelId = getString(R.string.app_name)
        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.firebase_trial)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.firebase_trial)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android 8 a notification is posted only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // Creating a channel whose id already exists does not duplicate it, so this can run
            // for every message.
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))

        // With the fixed id 2, each new notification replaces one from this service that is still
        // showing.
        notificationManager.notify(2, notificationBuilder.build())
    }


    fun getStoredToken(context: Context): String {
        // Returns "empty" when nothing has been stored under the key yet.
        return context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", "empty");
    }


}
