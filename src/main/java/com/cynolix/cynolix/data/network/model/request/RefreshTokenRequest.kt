/*
 * Request body holding email, access token and refresh token, which Gson writes under the
 * snake_case keys from @SerializedName.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
        @SerializedName("email")
        val email: String,
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("refresh_token")
        val refreshToken: String
)
