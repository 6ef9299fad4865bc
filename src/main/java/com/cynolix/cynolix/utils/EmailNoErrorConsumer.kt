/*
 * Logs one fixed line when the weekly e-mail opt-out request fails; the stored preference is left
 * unchanged.
 */
package com.cynolix.cynolix.utils

import android.util.Log
import io.reactivex.functions.Consumer

internal object EmailNoErrorConsumer: Consumer<Throwable> {
  @Throws(Exception::class)
  override fun accept(throwable: Throwable) {
    Log.e("Error", "Sorry we are unable to update weekly prefrences.")
  }
}
