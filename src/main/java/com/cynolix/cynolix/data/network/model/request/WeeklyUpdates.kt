/*
 * Gson body sending the access token, an integer weekly_email_preferences value and a device_type
 * string under those exact JSON keys.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class WeeklyUpdates(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("weekly_email_preferences")
        val weekly_email_preferences: Int,
        @SerializedName("device_type")
        val device_type: String
)
