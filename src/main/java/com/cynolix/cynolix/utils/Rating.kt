/*
 * Decides when to show an app-rating prompt for the logged-in user and records each prompt on the
 * server. rating_popup reads the user's stored start time. If none is set, it calls UpdateRating
 * to store the current time; otherwise it fetches the rating count from usersManager and opens
 * showRateDialog once enough time has passed. Either dialog button dismisses the dialog and calls
 * UpdateRating, and the yes button also opens the store page. Each request's Disposable goes to
 * disposeOnDestroy, and the Context passed in must be a BaseActivity, because it is cast to one
 * for the error handlers.
 */
package com.cynolix.cynolix.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.InAppManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.network.model.response.RatingResponse
import com.cynolix.cynolix.ui.base.BaseActivity
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * The class receives a Context through its constructor, but every method takes its own mContext
 * parameter, which shadows that property inside the method.
 */
class Rating @Inject constructor(private val mContext: Context) : BaseActivity() {
    @JvmField
    @Inject
    var inAppManager: InAppManager? = null

    @JvmField
    @Inject
    var usersManager: UsersManager? = null
    private val APP_PNAME = "com.cynolix.cynolix"
    fun app_launched(mContext: Context) {
        rating_popup(mContext)
    }

    /*
        Shows the rate dialog once 7, 30 or 90 days have passed since the initial rating time,
        depending on the stored rating count (1, 2 or 3). Without an initial rating time it is set first.
    */
    fun rating_popup(mContext: Context) {
        val loggedUser = usersManager?.loggedUser
        if (loggedUser != null) {

            if (loggedUser.rating_inital > 0) {
                val current_time = System.currentTimeMillis()
                // rating_inital is compared with System.currentTimeMillis, so it acts as epoch
                // milliseconds. For example, 7 days adds 604,800,000 ms, and the Long literal
                // keeps the 90-day product of 7,776,000,000 from overflowing Int.
                val rating_7_days = loggedUser.rating_inital + 1000L * 60 * 60 * 24 * 7
                val rating_30_days = loggedUser.rating_inital + 1000L * 60 * 60 * 24 * 30
                val rating_90_days = loggedUser.rating_inital + 1000L * 60 * 60 * 24 * 90
                val access_token = loggedUser.accessToken.toString()
                val disposable = usersManager?.get_rating(access_token)?.compose(applyDefaultSchedulers())
                        ?.compose<RatingResponse>((mContext as BaseActivity).applyDefaultErrorHandlers(usersManager, true, true))
                        ?.subscribe({ ratingResponse ->
                            if (ratingResponse?.rating_count == "1" && current_time >= rating_7_days) {
                                showRateDialog(mContext)
                            }
                            if (ratingResponse?.rating_count == "2" && current_time >= rating_30_days) {
                                showRateDialog(mContext)
                            }
                            if (ratingResponse?.rating_count == "3" && current_time >= rating_90_days) {
                                showRateDialog(mContext)
                            }

                        }) { throwable -> Log.e("Error", "Unable to get rating info") }
                disposeOnDestroy(disposable)
            } else {
                UpdateRating(mContext)
            }
        }
    }

    fun showRateDialog(mContext: Context) {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog cannot be cancelled, so the user must press yes or no, and both buttons
        // record the prompt through UpdateRating.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rate_dialog)
        dialog.findViewById<View>(R.id.tv)
        dialog.findViewById<View>(R.id.et)
        val yesButton = dialog.findViewById<Button>(R.id.yes)
        yesButton.setOnClickListener {
            dialog.dismiss()
            UpdateRating(mContext)
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_PNAME")))
        }
        val noButton = dialog.findViewById<Button>(R.id.no)
        noButton.setOnClickListener { dialog.dismiss()
            UpdateRating(mContext) }
        dialog.show()
    }

    fun UpdateRating(mContext: Context) {
        val currentTimestamp = System.currentTimeMillis()
        val loggedUser = usersManager?.loggedUser
        if (loggedUser != null) {
            if (loggedUser.rating_inital > 0) {
                val timestamp = loggedUser.rating_inital
                val accessToken = loggedUser.accessToken
                // The new count is the locally cached loggedUser.rating_count plus one, not the
                // value from the get_rating response. The start time is sent back unchanged, so
                // the 30- and 90-day thresholds are still measured from the first timestamp.
                val disposable = usersManager?.updateRating(accessToken, timestamp, loggedUser.rating_count + 1)
                        ?.compose(applyDefaultSchedulers())
                        ?.compose<RatingResponse>((mContext as BaseActivity).applyDefaultErrorHandlers(usersManager, true, true))
                        ?.subscribe({ response -> Log.e("Success", "Rating info updated") }
                        ) { throwable -> Log.e("Error", "Unable to update rating info") }
                disposeOnDestroy(disposable)
            } else {
                // With no start time stored yet, the current time becomes the start time, and the
                // count is still incremented.
                val timestamp = currentTimestamp
                val accessToken = loggedUser.accessToken
                val disposable = usersManager?.updateRating(accessToken, timestamp, loggedUser.rating_count + 1)
                        ?.compose(applyDefaultSchedulers())
                        ?.compose<RatingResponse>((mContext as BaseActivity).applyDefaultErrorHandlers(usersManager, true, true))
                        ?.subscribe({ response -> Log.e("Success", "Rating info updated") }
                        ) { throwable -> Log.e("Error", "Unable to update rating info") }
                disposeOnDestroy(disposable)


            }
        }
    }
}
