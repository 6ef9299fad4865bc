/*
 * Gson-mapped guide entry whose seriesId links it to a series by numeric id.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class GuideResponse(
    @SerializedName("guide_id") val guideId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("link") val link: String,
    @SerializedName("series_id") val seriesId: Int
)
