/*
 * Login body for getToken. Every field defaults to an empty string, so Gson sends unset fields as
 * empty strings rather than leaving them out.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
       @SerializedName("email")
        val email: String="",
        @SerializedName("password")
        val password: String="",

        @SerializedName("fcm_token")
        val fcm_token: String="",

        @SerializedName("device_type")
        val device_type: String=""


)
