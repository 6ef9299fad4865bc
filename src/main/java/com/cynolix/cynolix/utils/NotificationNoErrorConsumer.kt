/*
 * Logs one fixed line when the push notification opt-out request fails; notification_enabled stays
 * as it was.
 */
package com.cynolix.cynolix.utils

import android.util.Log
import io.reactivex.functions.Consumer

internal object NotificationNoErrorConsumer: Consumer<Throwable> {
  @Throws(Exception::class)
  override fun accept(throwable: Throwable) {
    Log.e("Error", "Sorry we are unable to update push notifications.")
  }
}
