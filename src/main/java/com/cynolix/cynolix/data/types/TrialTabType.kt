/*
 * The trial tab set holds a single tab, THIS_WEEK, at position 0.
 */
package com.cynolix.cynolix.data.types

enum class TrialTabType(val position: Int) {
    THIS_WEEK(0)
}
