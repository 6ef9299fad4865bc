/*
 * Gson model for one journal entry, mapping the snake_case JSON keys onto Kotlin properties
 * through SerializedName.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class JournalResponse(
        @SerializedName("journal_id")
        val journalId: Int,
        @SerializedName("title")
        val title: String,
        @SerializedName("link")
        val link: String,
        @SerializedName("series_id")
        val seriesId: Int)
