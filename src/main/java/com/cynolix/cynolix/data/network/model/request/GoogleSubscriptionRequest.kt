/*
 * Google purchase body that maps package name, product id and purchase token to snake_case JSON
 * keys.
 */
package com.cynolix.cynolix.data.network.model.request

import com.google.gson.annotations.SerializedName

data class GoogleSubscriptionRequest (
        @SerializedName("package_name")
        val packageName: String,
        @SerializedName("product_id")
        val productId: String,
        @SerializedName("purchase_token")
        val purchaseToken: String)
