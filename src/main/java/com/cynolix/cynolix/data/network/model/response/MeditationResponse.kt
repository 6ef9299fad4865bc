/*
 * Gson model for one meditation item inside the materials payload.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * Only description is nullable; beginsAt and compleation stay raw strings and are not parsed into
 * dates or numbers here.
 */
data class MeditationResponse(
        @SerializedName("meditation_id")
        val meditationId: Int,
        @SerializedName("title")
        val title: String,
        @SerializedName("description")
        val description: String?,
        @SerializedName("link")
        val link: String,
        @SerializedName("series_id")
        val seriesId: Int,
        @SerializedName("begins_at")
        val beginsAt: String,
        @SerializedName("compleation")
        val compleation: String) {
}
