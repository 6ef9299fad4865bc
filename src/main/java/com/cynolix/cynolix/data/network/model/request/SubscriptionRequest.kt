/*
 * Gson body with the access token, an integer subscription_type and a nested
 * GoogleSubscriptionRequest written as the details object.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class SubscriptionRequest(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("subscription_type")
        val subscriptionType: Int,
        @SerializedName("details")
        val details: GoogleSubscriptionRequest
)
