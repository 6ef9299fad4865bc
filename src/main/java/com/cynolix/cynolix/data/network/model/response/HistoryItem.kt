/*
 * One Gson-mapped history record in which every field is nullable and minutes and ids arrive as
 * strings.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can use
 * for absent keys.
 */
data class HistoryItem(
    @SerializedName("series_title") val seriesTitle: String? = null,
    @SerializedName("meditation") val meditation: String? = null,
    @SerializedName("minutes") val minutes: String? = null,
    @SerializedName("day_no") val dayNo: Int? = null,
    @SerializedName("nid") val nid: String? = null,
    @SerializedName("compleation") val compleation: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("meditation_title") val meditationTitle: String? = null,
    @SerializedName("record_debug") val recordDebug: Boolean? = null
)
