/*
 * Lists the seven days of a weekly audio series, each with a display label, a theme title and an
 * icon drawable.
 */
package com.cynolix.cynolix.data.types

import android.support.annotation.DrawableRes
import com.cynolix.cynolix.R

/**
 * dayNumber and title are literal text rather than string resources, so they are not localized
 * through resources.
 */
enum class DayAudioType(val dayNumber: String, val title: String, @DrawableRes val iconResId: Int) {
    DAY_1("DAY 1", "Visualization + Reflection", R.drawable.ic_day_1),
    DAY_2("DAY 2", "Affirmation + Focus", R.drawable.ic_day_2),
    DAY_3("DAY 3", "Breathing + Wellness", R.drawable.ic_day_3),
    DAY_4("DAY 4", "Mudra + Inspiration", R.drawable.ic_day_4),
    DAY_5("DAY 5", "Chakra + Productivity", R.drawable.ic_day_5),
    DAY_6("DAY 6", "Relaxation + Herbal Tea", R.drawable.ic_day_6),
    DAY_7("DAY 7", "Walking + Reflection", R.drawable.ic_day_7)
}
