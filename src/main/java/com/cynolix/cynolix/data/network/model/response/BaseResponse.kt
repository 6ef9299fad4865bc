/*
 * Gson-mapped reply body carrying a numeric status and a message string.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class BaseResponse(
    @SerializedName("status") val status: Int,
    @SerializedName("message") val message: String
)
