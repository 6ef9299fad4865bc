/*
 * Callback receiving the integer id of a clicked category.
 */
package com.cynolix.cynolix.ui.listeners

interface CategoryListener {
    fun onCategoryClick(id: Int)
}
