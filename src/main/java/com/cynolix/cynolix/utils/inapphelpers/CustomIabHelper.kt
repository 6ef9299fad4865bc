/*
 * Overrides two IabHelper entry points, the inventory query and the subscription purchase launch,
 * so that each first calls flagEndAsync and then delegates to the parent with the same arguments.
 * Any Exception the parent call throws is caught and printed to standard output, so these two
 * methods never let it reach their callers.
 */
package com.cynolix.cynolix.utils.inapphelpers

import android.app.Activity
import android.content.Context

class CustomIabHelper(context: Context, key: String) : IabHelper(context, key) {
    override fun queryInventoryAsync(querySkuDetails: Boolean, moreItemSkus: List<String>?, moreSubsSkus: List<String>?, listener: QueryInventoryFinishedListener?) {
        flagEndAsync()
        try {
            super.queryInventoryAsync(querySkuDetails, moreItemSkus, moreSubsSkus, listener)
        } catch (e: Exception) {
            println("Can't query inventory. " + e.localizedMessage)
        }
    }

    override fun launchSubscriptionPurchaseFlow(act: Activity?, sku: String?, requestCode: Int, listener: OnIabPurchaseFinishedListener?) {
        flagEndAsync()
        try {
            super.launchSubscriptionPurchaseFlow(act, sku, requestCode, listener)
        } catch (e: Exception) {
            println("Can't launch subscription purchase. " + e.localizedMessage)
        }
    }

}
