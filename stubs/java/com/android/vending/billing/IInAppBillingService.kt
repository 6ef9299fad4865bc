/*
 * Stand-in for the app store's billing service interface (in-app billing v3), which the store
 * provides and the app does not ship. Only the calls the app's IabHelper makes; the binder is
 * reached locally (queryLocalInterface), there is no cross-process marshalling.
 */
package com.android.vending.billing

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface

interface IInAppBillingService : IInterface {
    fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int

    fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle

    fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle

    fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle

    abstract class Stub : Binder(), IInAppBillingService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"

            @JvmStatic
            fun asInterface(obj: IBinder?): IInAppBillingService? =
                    obj?.queryLocalInterface(DESCRIPTOR) as? IInAppBillingService
        }
    }
}
