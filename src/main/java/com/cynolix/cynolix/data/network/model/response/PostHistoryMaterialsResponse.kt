/*
 * Post-history reply whose history stays null unless the JSON carries it.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class PostHistoryMaterialsResponse(
        @SerializedName("history")
        val history: String? = null
) {
}
