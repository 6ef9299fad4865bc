package com.cynolix.cynolix.utils.inapphelpers

import org.json.JSONObject

/**
 * Store listing of a product: its id and the formatted price.
 */
class SkuDetails(json: String) {
    val sku: String
    val price: String

    init {
        val o = JSONObject(json)
        sku = o.optString("productId")
        price = o.optString("price")
    }
}
