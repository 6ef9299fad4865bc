/*
 * Callbacks for selecting a series with its category id and for going back from series.
 */
package com.cynolix.cynolix.ui.listeners

import com.cynolix.cynolix.data.database.model.SeriesDB

interface SeriesListener {
    fun onSeriesClick(seriesDb: SeriesDB, categoryId: Int)
    fun onBackFromSeriesClick()
}
