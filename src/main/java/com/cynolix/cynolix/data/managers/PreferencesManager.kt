/*
 * Stores small app values in one private SharedPreferences file: tutorial and tour seen, privacy
 * consent, network alert on display, last played series id and subscription expiry. Each setter
 * writes with apply, which updates the in-memory copy at once and persists to disk in the
 * background. Each getter returns a default when its key was never written.
 */
package com.cynolix.cynolix.data.managers

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesManager @Inject
constructor(private val context: Context) {

    fun setTutorialShowingFlag(flag: Boolean) {
        preferences.edit().putBoolean(IS_TUTORIAL_SHOWED, flag).apply()
    }

    val isTutorialShowed: Boolean
        get() = preferences.getBoolean(IS_TUTORIAL_SHOWED, false)

    fun setTourShowingFlag(flag: Boolean) {
        preferences.edit().putBoolean(IS_TOUR_SHOWED, flag).apply()
    }

    val isTourShowed: Boolean
        get() = preferences.getBoolean(IS_TOUR_SHOWED, false)

    fun setLastPlayedSeriesId(id: Int) {
        preferences.edit().putInt(LAST_PLAYED_ID, id).apply()
    }

    // Returns -1 until a series id has been saved, so callers can tell "none yet" from a real id.
    val lastPlayedSeriesId: Int get() {
        return preferences.getInt(LAST_PLAYED_ID, -1)
    }

    fun setPrivacyPolicyAcceptance(accepted: Boolean) {
        preferences.edit().putBoolean(PRIVACY_POLICY, accepted).apply()
    }

    fun isPrivacyPolicyAccepted(): Boolean {
        return preferences.getBoolean(PRIVACY_POLICY, false)
    }

    fun setSubscriptionExpiryDate(expiryDate: Long) {
        preferences.edit().putLong(SUBSCRIPTION_EXPIRY_DATE, expiryDate).apply()
    }

    // Returns Long.MIN_VALUE while no expiry has been stored, which compares earlier than any
    // saved time.
    fun getSubscriptionExpiryDate(): Long {
        return preferences.getLong(SUBSCRIPTION_EXPIRY_DATE, Long.MIN_VALUE)
    }

    fun networkAlertIsOnDisplay(): Boolean {
        return preferences.getBoolean(NETWORK_ALERT_IS_ON_DISPLAY, false)
    }

    fun setNetworkAlertIsDisplay(isOnDisplay: Boolean) {
        preferences.edit().putBoolean(NETWORK_ALERT_IS_ON_DISPLAY, isOnDisplay).apply()
    }

    // Fetched from the context on every access rather than cached; Android hands back the same
    // instance for a given file name.
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    companion object {

        const val FILE_NAME = "cynolix_prefs"

        const val IS_TUTORIAL_SHOWED = "is_tutorial_showed"
        const val IS_TOUR_SHOWED = "is_tour_showed"
        const val LAST_PLAYED_ID = "last_played_id"
        const val PRIVACY_POLICY = "privacy_policy"
        const val SUBSCRIPTION_EXPIRY_DATE = "subscription_expiry_date"
        const val NETWORK_ALERT_IS_ON_DISPLAY = "network_alert_is_on_display"
    }
}
