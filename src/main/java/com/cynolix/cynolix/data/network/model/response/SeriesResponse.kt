/*
 * Gson model for one series, tied to a category through categoryId.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * date is read as a Long, so the JSON value must be numeric.
 */
data class SeriesResponse(
        @SerializedName("series_id")
        val seriesId: Int,
        @SerializedName("title")
        val title: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("category_id")
        val categoryId: Int,
        @SerializedName("date")
        val date: Long) {
}
