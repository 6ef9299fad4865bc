package com.cynolix.cynolix.utils.inapphelpers

import org.json.JSONObject

/**
 * A purchase as the store reports it, read from its JSON data.
 */
class Purchase(val itemType: String, originalJson: String) {
    val packageName: String
    val sku: String
    val token: String

    init {
        val json = JSONObject(originalJson)
        packageName = json.optString("packageName")
        sku = json.optString("productId")
        token = json.optString("purchaseToken")
    }
}
