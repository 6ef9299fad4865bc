/*
 * Lets a signed-in user buy or restore a monthly or yearly subscription through CustomIabHelper
 * and then registers the purchase with the app's server. Each onPostResume rebuilds the helper,
 * runs its setup and queries both subscription ids, posting the inventory as
 * InAppHelperInitedEvent on the default EventBus. SubscriptionFragment's Listener callbacks then
 * drive subscribe and checkPurchases. A purchase made or found goes to setSubscription, which
 * reads the user's current server subscription and, from its expiry or error, calls
 * updateSubscription or addSubscription. Server calls register their disposables with
 * disposeOnDestroy, and the spinner overlay is shown while setup and server writes run.
 */
package com.cynolix.cynolix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.events.InAppHelperInitedEvent
import com.cynolix.cynolix.data.managers.InAppManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.network.exceptions.ApiException
import com.cynolix.cynolix.data.network.model.request.GoogleSubscriptionRequest
import com.cynolix.cynolix.data.types.SubscriptionType
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.fragments.inapp.SubscriptionFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.utils.inapphelpers.CustomIabHelper
import com.cynolix.cynolix.utils.inapphelpers.IabHelper.IabAsyncInProgressException
import com.cynolix.cynolix.utils.inapphelpers.IabHelper.OnIabPurchaseFinishedListener
import com.cynolix.cynolix.utils.inapphelpers.IabHelper.OnIabSetupFinishedListener
import com.cynolix.cynolix.utils.inapphelpers.IabHelper.QueryInventoryFinishedListener
import com.cynolix.cynolix.utils.inapphelpers.IabResult
import com.cynolix.cynolix.utils.inapphelpers.Purchase

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

@Layout(id = R.layout.activity_inapp)
class InAppActivity : BaseActivity(), SubscriptionFragment.Listener {
    /**
     * Filled by appComponent.inject in onCreate and null until then, hence the nullable type and
     * the safe calls at every use.
     */
    @Inject
    @JvmField
    var usersManager: UsersManager? = null
    @Inject
    @JvmField
    var inAppManager: InAppManager? = null

    /**
     * Replaced on each onPostResume and null before the first one, so subscribe and checkPurchases
     * do nothing until then because of their safe calls.
     */
    private var helper: CustomIabHelper? = null
    /**
     * Six fragments joined in this order by getKey; the joined string is what CustomIabHelper
     * receives, so the order must be kept.
     */
    private val keyPart1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqsRhheUGPi24HD7dognktuUDCYDF"
    private val keyPart2 = "Je1Y4JJ4k4CI3AkuXffD1mr1iBwQnsHgvise0pXgTo+KCxB2Pd/Bb0wDYG96KeLNBqKK5V2o"
    private val keyPart3 = "9SRehDmATSUircHxB7E0V8mHbTHmVud8m50OKmv+OvgmuODh4L/jxJK1jz8i/VfDOAqBzOTg"
    private val keyPart4 = "9ngyB47dRK0M6cvXYF20rj4jZTMMwnUp22p3ePmSt09TAv8osoIqB+g5AqYjTJBi8ygBkTjP"
    private val keyPart5 = "t+njBpQj2CIvr2tN9D58/HvXV5VUq1HgPaDjyXmhIt2+H3V+S3t20+KpM4sgt43YqZn2ekCu"
    private val keyPart6 = "E2XFea5a4qsk9EDE4G8uyCNNNwIDAQAB"

    companion object Companion {
        fun create(context: Context): Intent {
            val intent = Intent(context, InAppActivity::class.java)
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a second
            // one.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything touches usersManager or inAppManager, which arrive only through
        // injection.
        appComponent.inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val btnFreeTrail = findViewById<Button>(R.id.btnFreeTrail)
        btnFreeTrail.setOnClickListener(View.OnClickListener {
            startActivity(TrialActivity.create(this@InAppActivity))
        })
        // The activity becomes the fragment's listener, so its subscribe and restore clicks arrive
        // at onSubscribeClick and onCheckPurchasesClick.
        val fragment = SubscriptionFragment.create()
        fragment.listener = this
        addFragment(fragment)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Setup runs here rather than in onCreate, so it repeats every time the activity resumes,
        // each time replacing the previous helper.
        initHelper()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper gets the first chance at the result, so purchase-flow results reach its
        // listener. Only results it does not claim are passed to the superclass.
        if (helper != null && helper?.handleActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSubscribeClick(subType: SubscriptionType) {
        subscribe(subType)
    }

    override fun onCheckPurchasesClick() {
        checkPurchases()
    }

    private fun showSpinner() {
        val spinner = findViewById<FrameLayout>(R.id.spinner)
        spinner.visibility = View.VISIBLE
    }

    internal fun hideSpinner() {
        val spinner = findViewById<FrameLayout>(R.id.spinner)
        spinner.visibility = View.INVISIBLE
    }

    private fun initHelper() {
        // The spinner stays up until setup fails or the inventory query answers.
        showSpinner()
        helper = CustomIabHelper(this@InAppActivity, getKey())
        helper?.enableDebugLogging(true)
        helper?.startSetup(object : OnIabSetupFinishedListener {
            override fun onIabSetupFinished(result: IabResult) {
                if (!result.isSuccess) {
                    // On failure the chain stops here: there is no inventory query and no event,
                    // only a printed message and a toast.
                    println("Problem setting up In-app Billing: " + result)
                    Toast.makeText(this@InAppActivity, "Problem setting up In-app Billing: " + result, Toast.LENGTH_SHORT).show()
                    hideSpinner()
                    return
                }
                println("Hooray, IAB is fully set up!")
                // Both subscription ids are passed to the inventory query so its result covers the
                // monthly and the yearly product.
                val additionalSkuList = mutableListOf(SubscriptionType.SUB_MONTH.subscriptionId, SubscriptionType.SUB_YEAR.subscriptionId)
                helper?.queryInventoryAsync(true, null, additionalSkuList, QueryInventoryFinishedListener { result, inv ->
                    if (result.isSuccess) {
                        // The spinner is hidden on both outcomes, but the event is posted only on
                        // success.
                        EventBus.getDefault().post(InAppHelperInitedEvent(inv))
                        hideSpinner()
                    } else {
                        println("Oops.")
                        Toast.makeText(this@InAppActivity, "Error getting response from server!", Toast.LENGTH_SHORT).show()
                        hideSpinner()
                    }
                })
            }
        })
    }

    private fun subscribe(subType: SubscriptionType) {
        // The SubscriptionType supplies both the product id and the request code that identifies
        // this flow's result when it returns through onActivityResult.
        helper?.launchSubscriptionPurchaseFlow(this@InAppActivity, subType.subscriptionId,
                subType.requestCode, object : OnIabPurchaseFinishedListener {
            override fun onIabPurchaseFinished(result: IabResult?, info: Purchase?) {
                // A null or unsuccessful result only prints, and nothing is sent to the server.
                if (result == null || !result.isSuccess) {
                    println("Oops, can't subscribe.")
                    return
                }
                // info may still be null; setSubscription passes it on, and addSubscription and
                // updateSubscription return early on null.
                setSubscription(info)
            }
        })
    }

    private fun checkPurchases() {
        try {
            // The catch below handles IabAsyncInProgressException, thrown when another
            // asynchronous helper operation is still running.
            helper?.queryInventoryAsync(QueryInventoryFinishedListener { result, inv ->
                println("Query inventory finished.")
                // helper is rechecked inside the callback before the result is used.
                if (helper == null) {
                    return@QueryInventoryFinishedListener
                }
                if (result.isFailure) {
                    println("Failed to query inventory: " + result)
                    return@QueryInventoryFinishedListener
                } else {
                    println("Query inventory was successful.")
                    var isHavingPurchase = false
                    // getPurchase gives null for an id that is not owned. Each owned plan goes to
                    // setSubscription separately, so owning both starts two server checks.
                    val monthlyInfo = inv.getPurchase(SubscriptionType.SUB_MONTH.subscriptionId)
                    val isSubscribedMonthly = monthlyInfo != null
                    if (isSubscribedMonthly) {
                        println("User has monthly subscription")
                        setSubscription(monthlyInfo)
                        isHavingPurchase = true
                    } else {
                        println("User does not have monthly subscription")
                    }
                    val yearlyInfo = inv.getPurchase(SubscriptionType.SUB_YEAR.subscriptionId)
                    val isSubscribedYearly = yearlyInfo != null
                    if (isSubscribedYearly) {
                        println("User has yearly subscription")
                        setSubscription(yearlyInfo)
                        isHavingPurchase = true
                    } else {
                        println("User does not have yearly subscription")
                    }
                    // The restore-error dialog appears only when neither id is owned.
                    if (!isHavingPurchase) {
                        UniversalDialogFragment.builder(this@InAppActivity)
                                .cancelable(true)
                                .title(R.string.subscription_error_on_restore_title)
                                .message(R.string.subscription_error_on_restore_message)
                                .build()
                                .show(supportFragmentManager, "tag")
                    }
                }
            })
        } catch (e: IabAsyncInProgressException) {
            println("Error querying inventory. Another async operation in progress.")
        }
    }

    private fun getKey(): String {
        return keyPart1 + keyPart2 + keyPart3 + keyPart4 + keyPart5 + keyPart6
    }

    private fun setSubscription(info: Purchase?) {
        // With no logged-in user, nothing happens and no spinner is shown.
        val currentUser = usersManager?.loggedUser
        if (currentUser != null) {
            val disposable = inAppManager?.getSubscription(currentUser.accessToken)
                    ?.compose(applyDefaultErrorHandlers(usersManager))
                    ?.compose(applyDefaultSchedulers())
                    ?.subscribe(Consumer { subscriptionResponse ->
                        if (subscriptionResponse.expireDate < currentDateInSeconds()) {
                            updateSubscription(info)
                        } else {
                            println("User has not expired subscription")
                        }
                    },
                    Consumer { e ->
                        if (e is ApiException) {
                            val errors = e.errors
                            if (errors != null && errors.get(0)?.error_code == 19) {
                                addSubscription(info)
                            }
                        } else {
                            Log.e("InAppActivity", "Can not get subscription." + e?.localizedMessage)
                        }
                    })
            // Handed to BaseActivity's disposeOnDestroy, as every server call in this class is.
            disposeOnDestroy(disposable)
        }
    }

    private fun addSubscription(info: Purchase?) {
        if (info == null) {
            println("Purchase is null")
            return
        }
        // Returns before the spinner is shown, so an early exit leaves nothing visible.
        val currentUser = usersManager?.loggedUser ?: return
        // The package name, SKU and token of the purchase are the three values sent to the server.
        val packageName = info.packageName
        val productId = info.sku
        val purchaseToken = info.token
        val googleSubRequest = GoogleSubscriptionRequest(packageName,
                productId, purchaseToken)
        // Shown before the request. Both success and error hide it.
        showSpinner()
        // Success hides the spinner and opens DrawerActivity, while failure hides it and only
        // logs. This call takes the whole user, whereas setSubscription passes only its
        // accessToken.
        val disposable = inAppManager?.addSubscription(currentUser, googleSubRequest)
                ?.compose(applyDefaultErrorHandlers(usersManager))
                ?.compose(applyDefaultSchedulers())
                ?.subscribe(Consumer { subscriptionResponse ->
                    hideSpinner()
                    startActivity(DrawerActivity.create(this@InAppActivity))
                },
                Consumer { e ->
                    hideSpinner()
                    Log.e("tag", "Can't add subscription." + e.localizedMessage)
                })
        disposeOnDestroy(disposable)
    }

    private fun updateSubscription(info: Purchase?) {
        if (info == null) {
            println("Purchase is null")
            return
        }
        val currentUser = usersManager?.loggedUser ?: return
        val packageName = info.packageName
        val productId = info.sku
        val purchaseToken = info.token
        val googleSubRequest = GoogleSubscriptionRequest(packageName,
                productId, purchaseToken)
        showSpinner()
        // Same flow as addSubscription, but it calls updateSubscription and passes two extra true
        // flags to applyDefaultErrorHandlers.
        val disposable = inAppManager?.updateSubscription(currentUser, googleSubRequest)
                ?.compose(applyDefaultErrorHandlers(usersManager, true, true))
                ?.compose(applyDefaultSchedulers())
                ?.subscribe(Consumer { subscriptionResponse ->
                    hideSpinner()
                    startActivity(DrawerActivity.create(this@InAppActivity))
                },
                Consumer { e ->
                    hideSpinner()
                    Log.e("tag", "Can't add subscription." + e.localizedMessage)
                })
        disposeOnDestroy(disposable)
    }

    private fun currentDateInSeconds(): Long {
        // Converts milliseconds to whole seconds by truncating, so 1,700,000,999 ms becomes
        // 1,700,000 s.
        val current = System.currentTimeMillis()
        val currentTimestamp = TimeUnit.MILLISECONDS.toSeconds(current)
        return currentTimestamp
    }
}
