/*
 * Connects to the store's billing service, reads owned subscriptions and their listings, and runs
 * the subscription buy flow, checking every purchase's signature before passing it on. startSetup
 * must finish with success before queryInventoryAsync or launchSubscriptionPurchaseFlow can run;
 * otherwise they fail a state check. These two operations share one busy slot: flagStartAsync
 * takes it and flagEndAsync frees it, so starting a second operation before the first ends throws
 * IabAsyncInProgressException. A buy flow ends only when the activity passes its result to
 * handleActivityResult, which frees the slot, clears the pending state and reports an IabResult
 * with the verified Purchase or null.
 */
package com.cynolix.cynolix.utils.inapphelpers

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Base64
import android.util.Log
import com.android.vending.billing.IInAppBillingService
import org.json.JSONException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Client of the store's in-app billing service (v3). Every purchase the store reports is checked
 * against the RSA public key given here (base64, X.509); one that fails the check is never
 * handed on.
 */
open class IabHelper(ctx: Context, private val signatureBase64: String) {
    /**
     * The application context is kept, so binding the service and reading the package name do not
     * hold on to the Context passed in, which may be an activity.
     */
    private val context: Context = ctx.applicationContext
    /**
     * Inventory results from the background thread are posted here, so both listeners and the busy
     * flags are touched on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var debugLog = false
    private var setupDone = false
    private var subscriptionsSupported = false
    /**
     * asyncInProgress and asyncOperation together form the single busy slot; the operation name is
     * used only in the exception message.
     */
    private var asyncInProgress = false
    private var asyncOperation = ""
    private var service: IInAppBillingService? = null
    /**
     * requestCode, purchasingItemType and purchaseListener hold the one pending buy flow between
     * its launch and handleActivityResult; a null purchasingItemType means no flow is pending.
     */
    private var requestCode = 0
    private var purchasingItemType: String? = null
    private var purchaseListener: OnIabPurchaseFinishedListener? = null

    interface OnIabSetupFinishedListener {
        fun onIabSetupFinished(result: IabResult)
    }

    fun interface QueryInventoryFinishedListener {
        fun onQueryInventoryFinished(result: IabResult, inv: Inventory)
    }

    interface OnIabPurchaseFinishedListener {
        fun onIabPurchaseFinished(result: IabResult?, info: Purchase?)
    }

    class IabAsyncInProgressException(message: String) : Exception(message)

    fun enableDebugLogging(enable: Boolean) {
        debugLog = enable
    }

    fun startSetup(listener: OnIabSetupFinishedListener) {
        // This throws only after an earlier setup succeeded; while a bind is still pending, or
        // after a failed setup, another call binds again.
        check(!setupDone) { "IAB helper is already set up." }
        logDebug("Starting in-app billing setup.")
        val conn = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
            }

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                // asInterface gives null for a null binder, which is reported as billing
                // unavailable and leaves setupDone false.
                val s = IInAppBillingService.Stub.asInterface(binder)
                if (s == null) {
                    listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."))
                    return
                }
                logDebug("Billing service connected.")
                service = s
                try {
                    // Subscription support is probed once here; every later query and purchase
                    // reads this flag instead of asking the service again.
                    subscriptionsSupported =
                            s.isBillingSupported(3, context.packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK
                } catch (e: RemoteException) {
                    // A failed probe reports the remote-exception code and leaves setupDone false,
                    // so the other operations keep failing their setup check.
                    listener.onIabSetupFinished(IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."))
                    return
                }
                setupDone = true
                listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."))
            }
        }
        val serviceIntent = Intent(BILLING_SERVICE_ACTION).setPackage(BILLING_SERVICE_PACKAGE)
        // When bindService returns false, no connection is made and onServiceConnected is not
        // expected to run, so the listener is told here instead.
        if (!context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."))
        }
    }

    /**
     * Loads the owned subscriptions (those with a valid signature) and, when asked, the details of
     * the owned SKUs plus the subscription SKUs given, on a background thread; the listener runs
     * on the main thread. The app sells subscriptions only, so moreItemSkus is not queried.
     */
    open fun queryInventoryAsync(querySkuDetails: Boolean, moreItemSkus: List<String>?, moreSubsSkus: List<String>?, listener: QueryInventoryFinishedListener?) {
        checkSetupDone("queryInventory")
        flagStartAsync("refresh inventory")
        // The thread fills its own Inventory and posts both the inventory and the result back;
        // flagEndAsync runs on the main thread just before the listener, so the busy slot stays
        // held for the whole query.
        Thread {
            val inv = Inventory()
            // The elvis chain stops at the first non-null failure: if queryPurchases fails,
            // details are not queried, and two nulls mean success. Without subscription support
            // both steps are skipped, giving OK with an empty inventory. Example: with
            // querySkuDetails true, an owned sku A and moreSubsSkus [B], details are asked for [A,
            // B].
            val result = try {
                (if (subscriptionsSupported) queryPurchases(inv, ITEM_TYPE_SUBS) else null)
                        ?: (if (subscriptionsSupported && querySkuDetails) querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus) else null)
                        ?: IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
            } catch (e: RemoteException) {
                IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.")
            } catch (e: JSONException) {
                IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.")
            }
            mainHandler.post {
                flagEndAsync()
                listener?.onQueryInventoryFinished(result, inv)
            }
        }.start()
    }

    fun queryInventoryAsync(listener: QueryInventoryFinishedListener?) {
        // This short form lists owned subscriptions only, without their details.
        queryInventoryAsync(false, null, null, listener)
    }

    /**
     * Starts the store's buy screen for a subscription; its answer comes back through the
     * activity's onActivityResult with the given request code, to be passed to handleActivityResult.
     */
    open fun launchSubscriptionPurchaseFlow(act: Activity?, sku: String?, requestCode: Int, listener: OnIabPurchaseFinishedListener?) {
        checkSetupDone("launchPurchaseFlow")
        flagStartAsync("launchPurchaseFlow")
        // Each early exit frees the busy slot itself, because handleActivityResult is reached only
        // after the buy screen has started.
        if (!subscriptionsSupported) {
            flagEndAsync()
            listener?.onIabPurchaseFinished(IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null)
            return
        }
        try {
            logDebug("Constructing buy intent for $sku")
            // Preconditions: sku must not be null and setup must have left a bound service. A null
            // for either throws NullPointerException past the catch blocks while the busy slot is
            // still taken.
            val buyIntentBundle = service!!.getBuyIntent(3, context.packageName, sku!!, ITEM_TYPE_SUBS, "")
            // A missing code counts as OK, so the bundle must then carry the buy intent that the
            // !! below requires.
            val response = getResponseCodeFromBundle(buyIntentBundle)
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync()
                listener?.onIabPurchaseFinished(IabResult(response, "Unable to buy item"), null)
                return
            }
            val pendingIntent = buyIntentBundle.getParcelable<PendingIntent>(RESPONSE_BUY_INTENT)!!
            // The pending state is stored before the buy screen starts, so handleActivityResult
            // can match a result that arrives with this request code.
            this.requestCode = requestCode
            purchaseListener = listener
            purchasingItemType = ITEM_TYPE_SUBS
            act!!.startIntentSenderForResult(pendingIntent.intentSender, requestCode, Intent(), 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            // Clearing the item type is enough: with it null, handleActivityResult ignores any
            // later result for this request code.
            purchasingItemType = null
            flagEndAsync()
            listener?.onIabPurchaseFinished(IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null)
        } catch (e: RemoteException) {
            // A RemoteException here can come only from getBuyIntent, before any pending state was
            // stored, so only the slot needs freeing.
            flagEndAsync()
            listener?.onIabPurchaseFinished(IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null)
        }
    }

    /**
     * Takes the store's answer to a purchase flow started by this helper (false for any other
     * result). The purchase is handed on only if its signature verifies against the app's key.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A different request code, or no pending flow, returns false so that the caller can
        // handle the result itself; no state changes in that case.
        if (requestCode != this.requestCode || purchasingItemType == null) return false
        val itemType = purchasingItemType!!
        val listener = purchaseListener
        // The pending state and the busy slot are cleared before any branch runs, so every result
        // for the flow, even a malformed one, ends it exactly once.
        purchasingItemType = null
        purchaseListener = null
        flagEndAsync()
        if (data == null) {
            listener?.onIabPurchaseFinished(IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null)
            return true
        }
        val responseCode = getResponseCodeFromBundle(data.extras)
        val purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA)
        val dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE)
        var purchase: Purchase? = null
        // Only RESULT_OK together with a store code of OK yields a Purchase, and only after its
        // signature verifies. RESULT_OK with another store code passes that code on; for example,
        // 7 gives a message ending in Item Already Owned. A cancel gives the user-cancelled code
        // whatever the store sent.
        val result = when {
            resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK -> when {
                purchaseData == null || dataSignature == null ->
                    IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature")
                !verifyPurchase(signatureBase64, purchaseData, dataSignature) -> {
                    Log.w(TAG, "Purchase signature verification FAILED.")
                    IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.")
                }
                else -> try {
                    // The item type recorded at launch is used, which
                    // launchSubscriptionPurchaseFlow always sets to ITEM_TYPE_SUBS.
                    purchase = Purchase(itemType, purchaseData)
                    IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                } catch (e: JSONException) {
                    IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.")
                }
            }
            resultCode == Activity.RESULT_OK -> IabResult(responseCode, "Problem purchasing item.")
            resultCode == Activity.RESULT_CANCELED -> IabResult(IABHELPER_USER_CANCELLED, "User canceled.")
            else -> IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.")
        }
        listener?.onIabPurchaseFinished(result, purchase)
        return true
    }

    /**
     * This protected method is the only way outside this class to free the busy slot; it leaves
     * any pending purchase state in place.
     */
    protected fun flagEndAsync() {
        asyncInProgress = false
        asyncOperation = ""
    }

    private fun flagStartAsync(operation: String) {
        if (asyncInProgress) {
            throw IabAsyncInProgressException("Can't start async operation ($operation) because another async operation ($asyncOperation) is in progress.")
        }
        asyncOperation = operation
        asyncInProgress = true
    }

    private fun checkSetupDone(operation: String) {
        check(setupDone) { "IAB helper is not set up. Can't perform operation: $operation" }
    }

    /** Adds the owned purchases of the type whose signature verifies; returns a failure or null. */
    private fun queryPurchases(inv: Inventory, itemType: String): IabResult? {
        // Owned purchases can come in pages: the continuation token from each answer is sent with
        // the next request until it is null or empty.
        var continueToken: String? = null
        do {
            val ownedItems = service!!.getPurchases(3, context.packageName, itemType, continueToken)
            val response = getResponseCodeFromBundle(ownedItems)
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return IabResult(response, "Error refreshing inventory (querying owned items).")
            }
            val dataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST)
            val signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST)
            // The data and signature lists are paired by index, so a size mismatch rejects the
            // whole page; purchases already added from earlier pages stay in inv.
            if (dataList == null || signatureList == null || dataList.size != signatureList.size) {
                return IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.")
            }
            for (i in dataList.indices) {
                // A purchase whose signature fails is logged and skipped rather than treated as an
                // error, so the query can still succeed with fewer purchases.
                if (verifyPurchase(signatureBase64, dataList[i], signatureList[i])) {
                    inv.addPurchase(Purchase(itemType, dataList[i]))
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED. Not adding item.")
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN)
        } while (!continueToken.isNullOrEmpty())
        return null
    }

    /** Adds the details of the owned SKUs of the type and of moreSkus; returns a failure or null. */
    private fun querySkuDetails(inv: Inventory, itemType: String, moreSkus: List<String>?): IabResult? {
        // Owned SKUs come first, then each extra SKU not already listed; for example, owned [A]
        // and moreSkus [A, B, B] query [A, B]. With nothing owned and no extras, the method
        // returns success without calling the service.
        val skuList = ArrayList(inv.getAllOwnedSkus(itemType))
        moreSkus?.forEach { if (it !in skuList) skuList.add(it) }
        if (skuList.isEmpty()) return null
        val querySkus = Bundle()
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList)
        val skuDetails = service!!.getSkuDetails(3, context.packageName, itemType, querySkus)
        val detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)
        // A missing details list is a failure even when the bundle's code reads OK; in that case
        // the bad-response code is used so the result is never taken for success.
        if (detailsList == null) {
            val response = getResponseCodeFromBundle(skuDetails)
            return IabResult(if (response != BILLING_RESPONSE_RESULT_OK) response else IABHELPER_BAD_RESPONSE,
                    "Error refreshing inventory (querying prices of items).")
        }
        // A details entry that does not parse throws JSONException, which queryInventoryAsync
        // turns into a bad-response result.
        detailsList.forEach { inv.addSkuDetails(SkuDetails(it)) }
        return null
    }

    private fun logDebug(msg: String) {
        if (debugLog) Log.d(TAG, msg)
    }

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3
        const val IABHELPER_REMOTE_EXCEPTION = -1001
        const val IABHELPER_BAD_RESPONSE = -1002
        const val IABHELPER_VERIFICATION_FAILED = -1003
        const val IABHELPER_SEND_INTENT_FAILED = -1004
        const val IABHELPER_USER_CANCELLED = -1005
        const val IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006
        const val IABHELPER_UNKNOWN_ERROR = -1008
        const val IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009

        const val ITEM_TYPE_SUBS = "subs"

        private const val TAG = "IabHelper"
        private const val BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
        private const val BILLING_SERVICE_PACKAGE = "com.android.vending"
        private const val RESPONSE_CODE = "RESPONSE_CODE"
        private const val RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST"
        private const val RESPONSE_BUY_INTENT = "BUY_INTENT"
        private const val RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA"
        private const val RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE"
        private const val RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST"
        private const val RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST"
        private const val INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN"
        private const val GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST"

        /**
         * For a code not listed here, getResponseDesc falls back to a generated text; for example,
         * 42 gives "42:Unknown IAB Helper Error". IabResult puts this text into every message.
         */
        private val RESPONSE_DESCRIPTIONS = mapOf(
                0 to "OK", 1 to "User Canceled", 2 to "Unknown", 3 to "Billing Unavailable",
                4 to "Item unavailable", 5 to "Developer Error", 6 to "Error", 7 to "Item Already Owned",
                8 to "Item not owned",
                -1001 to "Remote exception during initialization", -1002 to "Bad response received",
                -1003 to "Purchase signature verification failed", -1004 to "Send intent failed",
                -1005 to "User cancelled", -1006 to "Unknown purchase response", -1008 to "Unknown error",
                -1009 to "Subscriptions not available")

        fun getResponseDesc(code: Int): String =
                RESPONSE_DESCRIPTIONS[code] ?: "$code:Unknown IAB Helper Error"

        /** A missing code means OK; the store may send it as an Int or a Long. */
        private fun getResponseCodeFromBundle(b: Bundle?): Int =
                when (val o = b?.get(RESPONSE_CODE)) {
                    // Any other value type, such as a String, yields IABHELPER_BAD_RESPONSE, which
                    // callers treat as a failure.
                    null -> BILLING_RESPONSE_RESULT_OK
                    is Int -> o
                    is Long -> o.toInt()
                    else -> IABHELPER_BAD_RESPONSE
                }

        /** SHA1withRSA check of the signed data against the base64 X.509 RSA public key. */
        private fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
            // An empty key, data or signature counts as unverified, so a helper built with an
            // empty key never hands on a purchase.
            if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) return false
            return try {
                val key = KeyFactory.getInstance("RSA")
                        .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
                val sig = Signature.getInstance("SHA1withRSA")
                sig.initVerify(key)
                // toByteArray encodes as UTF-8, so the data must reach this method exactly as the
                // store returned it for the signature to match.
                sig.update(signedData.toByteArray())
                sig.verify(Base64.decode(signature, Base64.DEFAULT))
            } catch (e: GeneralSecurityException) {
                false
            } catch (e: IllegalArgumentException) {
                false
            }
        }
    }
}
