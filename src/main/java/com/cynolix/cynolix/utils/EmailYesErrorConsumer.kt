/*
 * Error callback for the weekly e-mail opt-in request; it only writes one fixed line to the error
 * log.
 */
package com.cynolix.cynolix.utils

import android.util.Log
import io.reactivex.functions.Consumer

internal object EmailYesErrorConsumer: Consumer<Throwable> {
  @Throws(Exception::class)
  override fun accept(throwable: Throwable) {
    Log.e("Error", "Your weekly prefrences updated.")
  }
}
