/*
 * Names the three library levels LibraryFragment switches between.
 */
package com.cynolix.cynolix.ui.fragments.main

enum class LibraryType {
    CATEGORIES, SERIES, MATERIALS
}
