package com.cynolix.cynolix.utils.inapphelpers

import org.json.JSONObject

/**
 * A purchase as the store reports it: its JSON data and the store's signature of that data.
 */
class Purchase(val itemType: String, val originalJson: String, val signature: String) {
    val packageName: String
    val sku: String
    val token: String

    init {
        val json = JSONObject(originalJson)
        packageName = json.optString("packageName")
        sku = json.optString("productId")
        token = json.optString("token", json.optString("purchaseToken"))
    }
}
