/*
 * Gson body with email, password, first name and last name, written under the annotated JSON keys
 * such as first_name and last_name.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class UserRequest(
        @SerializedName("email")
        val email: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("last_name")
        val lastName: String
)
