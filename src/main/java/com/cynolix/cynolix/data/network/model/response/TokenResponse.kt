/*
 * Gson fills this token payload from JSON, matching each property to the literal key in its
 * @SerializedName, so a property can be renamed in Kotlin but keys such as rating_inital must stay
 * exactly as written.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expire_date")
    val expireDate: Long,
    @SerializedName("weekly_email_preferences")
    val weekly_email_preferences: Int,
    @SerializedName("notification_enabled")
    val notification_enabled: Int,
    @SerializedName("fcm_token")
    val fcm_token: String,
    @SerializedName("device_type")
    val device_type: String,
    @SerializedName("rating_inital")
    val rating_inital: Long,
    @SerializedName("rating_count")
    val rating_count: Int,
)
