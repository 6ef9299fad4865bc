// Stand-in for Crashlytics (not served here): reported exceptions are only printed to System.err.
package com.crashlytics.android

object Crashlytics {

    @JvmStatic
    fun logException(throwable: Throwable) {
        System.err.println("Crashlytics.logException: $throwable")
    }
}
