/*
 * Gson-mapped error body pairing a numeric error code with its message.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(@SerializedName("error_code") val error_code: Int, @SerializedName("message") val message: String)
