/*
 * Gson maps subscription details from their snake_case JSON keys onto nullable string properties.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the reply reads as null.
 */
data class DetailsSubscriptionResponse(
    @SerializedName("package_name") val packageName: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("purchase_token") val purchaseToken: String?,
    @SerializedName("receipt_base64_data") val receiptBase64Data: String?,
    @SerializedName("promo_code") val promoCode: String?,
)
