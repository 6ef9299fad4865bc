// Stand-in for Firebase Analytics (not served here): one instance per application that keeps the
// collection flag; logged events go nowhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor(private val application: Context) {

    var collectionEnabled = true
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {}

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
