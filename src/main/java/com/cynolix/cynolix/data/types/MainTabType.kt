/*
 * Gives each main-screen tab its zero-based position: HOME 0, THIS_WEEK 1, LIBRARY 2.
 */
package com.cynolix.cynolix.data.types

enum class MainTabType(val position: Int) {
    HOME(0), THIS_WEEK(1), LIBRARY(2),
}
