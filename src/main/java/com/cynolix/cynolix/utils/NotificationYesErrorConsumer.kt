/*
 * Error callback for the push notification opt-in request; it only writes one fixed line to the
 * error log.
 */
package com.cynolix.cynolix.utils

import android.util.Log
import io.reactivex.functions.Consumer

internal object NotificationYesErrorConsumer: Consumer<Throwable> {
  @Throws(Exception::class)
  override fun accept(throwable: Throwable) {
    Log.e("Error", "Your push notifications prefrences updated.")
  }
}
