/*
 * Body for UpdateRating. It puts the access token inside the JSON body instead of in the query.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class Rating (
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("rating_inital")
        val rating_inital: Long,
        @SerializedName("rating_count")
        val rating_count: Int
)
