/*
 * Holds the owned purchases and SKU listings that a query collects, one per SKU; adding another
 * with the same SKU replaces the earlier one. getSkuDetails throws NoSuchElementException for a
 * SKU without details, so check hasDetails first.
 */
package com.cynolix.cynolix.utils.inapphelpers

/**
 * Owned purchases and product details, keyed by SKU.
 */
class Inventory {
    private val skuMap = HashMap<String, SkuDetails>()
    private val purchaseMap = HashMap<String, Purchase>()

    fun getSkuDetails(sku: String): SkuDetails = skuMap.getValue(sku)

    fun getPurchase(sku: String): Purchase? = purchaseMap[sku]

    fun hasDetails(sku: String): Boolean = skuMap.containsKey(sku)

    internal fun getAllOwnedSkus(itemType: String): List<String> =
            purchaseMap.values.filter { it.itemType == itemType }.map { it.sku }

    internal fun addSkuDetails(d: SkuDetails) {
        skuMap[d.sku] = d
    }

    internal fun addPurchase(p: Purchase) {
        purchaseMap[p.sku] = p
    }
}
