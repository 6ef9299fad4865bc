/*
 * Holds one level's scroll state for LibraryFragment.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Parcelable

class LibraryState(var type: LibraryType = LibraryType.CATEGORIES, var id: Int = -1, var layoutManagerState: Parcelable? = null)
