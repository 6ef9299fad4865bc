/*
 * Single no-argument callback for requesting more items.
 */
package com.cynolix.cynolix.ui.listeners

interface OnLoadMoreListener {
    fun onLoadMore()
}
