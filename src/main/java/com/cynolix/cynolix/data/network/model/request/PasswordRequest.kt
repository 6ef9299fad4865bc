/*
 * Body for the POST reset_pass call. All fields default to empty strings, which Gson still sends.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class PasswordRequest(
        @SerializedName("email")
        val email: String="",
        @SerializedName("reset_pass_token")
        val resetPassToken: String="",
        @SerializedName("new_password")
        val newPassword: String=""
)
