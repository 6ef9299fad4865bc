/*
 * Groups integer codes for four playback event types and two adapter view types, plus one string
 * key whose value is its own name.
 */
package com.cynolix.cynolix.utils

class AppConstants {
    companion object {
        internal const val EVENT_TYPE_PLAY = 1
        internal const val EVENT_TYPE_PAUSE = 2
        internal const val EVENT_TYPE_STOP = 3
        internal const val EVENT_TYPE_COMPLETED = 4
        internal const val EXTRA_IS_OPEN_REGISTRATION_DEFAULT =
            "EXTRA_IS_OPEN_REGISTRATION_DEFAULT"

        const val ADAPTER_VIEW_TYPE_DEFAULT = 0
        const val ADAPTER_VIEW_TYPE_LOAD_MORE = 1
    }
}
