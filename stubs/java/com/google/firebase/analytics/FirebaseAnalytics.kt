// Stand-in for Firebase Analytics (not served here): one instance per application that keeps the
// collection flag and, while collection is enabled, the logged events in memory for tests to read.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor(private val application: Context) {

    var collectionEnabled = true
        private set

    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) loggedEvents.add(name to params)
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            val application = context.applicationContext
            return instance?.takeIf { it.application === application }
                    ?: FirebaseAnalytics(application).also { instance = it }
        }
    }
}
