/*
 * Wraps a status code and the list of SeriesResponse items returned together in one payload.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class SeriesResponseArray(
        @SerializedName("status")
        val status: Int,
        @SerializedName("series")
        val series: List<SeriesResponse>
) {
}
