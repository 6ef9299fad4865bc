/*
 * Top-level materials payload: a numeric status plus lists of meditations, guides and journals,
 * each element parsed by its own response class.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class MaterialsResponse(
        @SerializedName("status")
        val status: Int,
        @SerializedName("meditations")
        val meditations: List<MeditationResponse>,
        @SerializedName("guides")
        val guides: List<GuideResponse>,
        @SerializedName("journals")
        val journals: List<JournalResponse>) {
}
