/*
 * Rating payload; both the count and the initial value arrive as JSON strings, not numbers.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class RatingResponse(
        @SerializedName("rating_count")
        val rating_count: String,
        @SerializedName("rating_inital")
        val rating_inital: String
) {
}
