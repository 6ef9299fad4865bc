/*
 * Callback for a back action out of materials, passing the category id.
 */
package com.cynolix.cynolix.ui.listeners

interface BackFromMaterialsListener {
    fun onBackFromMaterialsClick(categoryId: Int)
}
