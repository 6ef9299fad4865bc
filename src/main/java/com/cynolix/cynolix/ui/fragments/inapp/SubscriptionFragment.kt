/*
 * Shows the subscription offers and turns the user's choices into calls on a host Listener or into
 * new screens. The monthly and yearly buttons each open a SubscribeDialogFragment for their
 * SubscriptionType, and this fragment, set as the dialog's listener, passes the chosen type on or
 * opens the terms page. Prices and button visibility are filled from the Inventory carried by
 * InAppHelperInitedEvent, which reaches the fragment over the default EventBus only between
 * onStart and onStop. Injection runs in onCreate, so usersManager is set before any click handler
 * reads it.
 */
package com.cynolix.cynolix.ui.fragments.inapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.events.InAppHelperInitedEvent
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.types.SubscriptionType
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.dialogs.SubscribeDialogFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.utils.inapphelpers.Inventory
import javax.inject.Inject
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Displays the subscription screen of the app
 */
@Layout(id = R.layout.fragment_subscription)
class SubscriptionFragment : BaseFragment(), SubscribeDialogFragment.SubscribeDialogListener {

    /**
     * Receives subscribe and restore-purchase requests; while it is null those clicks have no
     * effect.
     */
    var listener: Listener? = null

    /**
     * Set by appComponent.inject in onCreate; the logout handler reads it through null-checked
     * calls.
     */
    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    companion object {
        /**
         * Returns new instance of the SubscriptionFragment
         *
         * @return new instance of the SubscriptionFragment
         */
        fun create() = SubscriptionFragment()
    }

    override fun onStart() {
        super.onStart()
        // Registration here, paired with onStop, means an InAppHelperInitedEvent posted while the
        // fragment is stopped is not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields before the view is created and its click handlers can use them.
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity.setTitle(getString(R.string.app_name))

        // set on monthly subscription btn click listener
        view!!.findViewById<Button>(R.id.btn_monthly_sub).setOnClickListener {
            // Each click builds a new dialog; the listener is assigned before show so the dialog's
            // subscribe and terms callbacks come back to this fragment, and using
            // childFragmentManager ties the dialog to this fragment.
            val dialog = SubscribeDialogFragment.create(SubscriptionType.SUB_MONTH)
            dialog.subscribeDialogListener = this
            dialog.show(childFragmentManager, "tag")
        }

        // set on yearly subscription btn click listener
        view.findViewById<Button>(R.id.btn_yearly_sub).setOnClickListener {
            // Same flow as the monthly button, with the yearly type.
            val dialog = SubscribeDialogFragment.create(SubscriptionType.SUB_YEAR)
            dialog.subscribeDialogListener = this
            dialog.show(childFragmentManager, "tag")
        }

        // set on check purchases btn click listener
        view.findViewById<TextView>(R.id.btn_restore_purchases).setOnClickListener {
            // Restoring purchases is left to the host; with no listener the click does nothing.
            listener?.onCheckPurchasesClick()
        }

        view.findViewById<Button>(R.id.btnFreeTrial).setOnClickListener {
            startActivity(TrialActivity.create(requireContext()))
        }

        view.findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            // A null manager or no logged user both yield null here.
            val user = usersManager?.loggedUser

            // Logout only proceeds for a logged user, so with none the click is ignored and no
            // event is logged.
            user?.let {
                // get firebase analytics instance
                val firebaseAnalytics = FirebaseAnalytics
                        .getInstance(requireContext())

                // log event
                firebaseAnalytics.logEvent("logout", null)

                // The user is removed before the sign-in screen starts, so that screen opens with
                // no logged user in this manager.
                usersManager?.removeUser(user)
                startActivity(AuthenticateActivity.create(requireContext()))
            }
        }
    }

    /**
     * Inflates the trial action bar menu
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The inflater is asserted non-null, so a null one throws here.
        inflater!!.inflate(R.menu.button_action_bar_trial, menu)
    }

    override fun onTermsClick() {
        // Opens the terms page in whatever app handles ACTION_VIEW for this URI.
        val url = "https://www.brewcalm.example/pages/terms-of-use"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun onSubscribeClick(subType: SubscriptionType) {
        // Relays the type chosen in the dialog to the host, which performs the purchase.
        listener?.onSubscribeClick(subType)
    }

    /**
     * Sent when `InAppHelper` finishes initialization.
     * Updates the UI according to the inventory in the event
     */
    @Subscribe
    fun onInAppHelperInited(event: InAppHelperInitedEvent) {
        // The whole UI update depends on this event, so prices stay as laid out until it arrives.
        updateUI(event.inventory)
    }

    /**
     * Updates the UI of the Subscription Fragment.
     * Shows each subscription whose details are in the
     * inventory together with its price and hides the others
     *
     * @param inv the inventory from which subscription prices are taken
     */
    private fun updateUI(inv: Inventory) {
        // The two subscription ids are the SKUs looked up in the inventory.
        val skuMonth = SubscriptionType.SUB_MONTH.subscriptionId
        val skuYear = SubscriptionType.SUB_YEAR.subscriptionId

        when {
            // Example: if the inventory holds details for the monthly SKU only, the monthly price
            // and button become visible with the price formatted in, while the yearly pair is set
            // INVISIBLE.
            inv.hasDetails(skuMonth) -> {
                requireView().findViewById<TextView>(R.id.text_monthly_price).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_monthly_sub).visibility = View.VISIBLE

                val details = inv.getSkuDetails(skuMonth)
                // The SKU's price string is inserted into the sub_month_price_text format.
                val priceText = requireContext().getString(R.string.sub_month_price_text, details.price)
                requireView().findViewById<TextView>(R.id.text_monthly_price).text = priceText
            }
            else -> {
                // INVISIBLE hides the views but keeps their layout space.
                requireView().findViewById<TextView>(R.id.text_monthly_price).visibility = View.INVISIBLE
                requireView().findViewById<Button>(R.id.btn_monthly_sub).visibility = View.INVISIBLE
            }
        }

        when {
            inv.hasDetails(skuYear) -> {
                requireView().findViewById<TextView>(R.id.text_yearly_price).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_yearly_sub).visibility = View.VISIBLE

                val details = inv.getSkuDetails(skuYear)
                // The yearly price is formatted the same way through sub_year_price_text.
                val priceText = requireContext().getString(R.string.sub_year_price_text, details.price)
                requireView().findViewById<TextView>(R.id.text_yearly_price).text = priceText
            }
            else -> {

                requireView().findViewById<TextView>(R.id.text_yearly_price).visibility = View.INVISIBLE
                requireView().findViewById<Button>(R.id.btn_yearly_sub).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Callbacks for the subscribe and restore purchases actions
     */
    interface Listener {
        fun onSubscribeClick(subType: SubscriptionType)
        fun onCheckPurchasesClick()
    }
}
