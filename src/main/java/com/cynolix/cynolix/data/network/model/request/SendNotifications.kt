/*
 * Gson body pairing the access token with an integer notification_enabled value under the
 * annotated JSON keys.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class SendNotifications(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("notification_enabled")
        val notification_enabled: Int
)
