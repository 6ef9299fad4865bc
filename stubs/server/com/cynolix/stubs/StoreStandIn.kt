/*
 * Stand-in for the app store's billing service (in-app billing v3), for tests and the start only;
 * it is not the store and not rebuilt from it. It lists the two subscriptions, holds no
 * purchases, and its buy flow ends unpaid ("user canceled"). Only test code may call
 * setPaid(true): the buy flow then ends with a purchase signed by this stand-in's own key pair,
 * which the app's key check refuses.
 */
package com.cynolix.stubs

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.android.vending.billing.IInAppBillingService
import org.json.JSONObject
import org.robolectric.Shadows
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object StoreStandIn {
    const val SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
    const val STORE_PACKAGE = "com.android.vending"

    private const val OK = 0
    private const val USER_CANCELED = 1
    private const val BILLING_UNAVAILABLE = 3
    private const val ITEM_UNAVAILABLE = 4
    private const val ITEM_ALREADY_OWNED = 7
    private const val SUBS = "subs"

    /** The store's listing: product id to price. */
    private val products = linkedMapOf("peace_monthly" to "$9.99", "peace_yearly" to "$59.99")

    /** The stand-in's own signing keys; the app only trusts its publisher's key. */
    private val keyPair: KeyPair by lazy {
        KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    }

    /** Purchases made in paid mode: product id, purchase data, signature. */
    private val owned = CopyOnWriteArrayList<Triple<String, String, String>>()
    @Volatile
    private var paid = false
    @Volatile
    private var pendingSku: String? = null
    @Volatile
    private var pendingPackage: String? = null
    private lateinit var context: Context

    /**
     * Makes bindService for the store's billing intent connect to this stand-in, starting over
     * unpaid with no purchases.
     */
    @JvmStatic
    fun install(application: Application) {
        context = application
        paid = false
        owned.clear()
        pendingSku = null
        pendingPackage = null
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                Intent(SERVICE_ACTION).setPackage(STORE_PACKAGE),
                ComponentName(STORE_PACKAGE, "com.android.vending.billing.InAppBillingService"),
                binder)
    }

    /** For test code only: a paid buy flow ends with a purchase signed by the stand-in's key. */
    @JvmStatic
    fun setPaid(paid: Boolean) {
        this.paid = paid
    }

    /**
     * Ends the buy screen last opened from the activity and hands the store's answer to the
     * activity's onActivityResult with the request code it was opened with: "user canceled"
     * unless paid.
     */
    @JvmStatic
    fun finishPurchaseFlow(activity: Activity) {
        val sku = checkNotNull(pendingSku) { "No buy screen is open." }
        val request = checkNotNull(Shadows.shadowOf(activity).lastIntentSenderRequest) { "No buy screen was started." }
        pendingSku = null
        val data = Intent()
        if (!paid) {
            data.putExtra("RESPONSE_CODE", USER_CANCELED)
            Shadows.shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, data)
            return
        }
        val purchaseData = JSONObject()
                .put("orderId", "order-" + (owned.size + 1))
                .put("packageName", pendingPackage)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("autoRenewing", true)
                .toString()
        val signature = sign(purchaseData)
        owned.add(Triple(sku, purchaseData, signature))
        data.putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", signature)
        Shadows.shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data)
    }

    private fun sign(data: String): String {
        val s = Signature.getInstance("SHA1withRSA")
        s.initSign(keyPair.private)
        s.update(data.toByteArray())
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP)
    }

    private val binder = object : IInAppBillingService.Stub() {
        override fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int =
                if (apiVersion >= 3 && type == SUBS) OK else BILLING_UNAVAILABLE

        override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle {
            val details = ArrayList<String>()
            if (type == SUBS) {
                skusBundle.getStringArrayList("ITEM_ID_LIST")?.forEach { sku ->
                    products[sku]?.let { price ->
                        details.add(JSONObject().put("productId", sku).put("type", SUBS).put("price", price).toString())
                    }
                }
            }
            return Bundle().apply {
                putInt("RESPONSE_CODE", OK)
                putStringArrayList("DETAILS_LIST", details)
            }
        }

        override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle {
            val response = when {
                type != SUBS || sku !in products -> ITEM_UNAVAILABLE
                owned.any { it.first == sku } -> ITEM_ALREADY_OWNED
                else -> OK
            }
            val bundle = Bundle()
            bundle.putInt("RESPONSE_CODE", response)
            if (response == OK) {
                pendingSku = sku
                pendingPackage = packageName
                val buyScreen = Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE).putExtra("sku", sku)
                bundle.putParcelable("BUY_INTENT",
                        PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE))
            }
            return bundle
        }

        override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle {
            val mine = if (type == SUBS) owned.toList() else emptyList()
            return Bundle().apply {
                putInt("RESPONSE_CODE", OK)
                putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(mine.map { it.second }))
                putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(mine.map { it.third }))
            }
        }
    }
}
