/*
 * Gson-mapped page of history holding total minutes, the next page number and the records.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Because every parameter has a default, an absent history key yields an empty list.
 */
data class HistoryMaterialsResponse(
    @SerializedName("total_minutes") val total_minutes: Int? = null,
    @SerializedName("next_page") val next_page: Int? = null,
    @SerializedName("history") val history: ArrayList<HistoryItem> = arrayListOf()
)
