/*
 * Click callbacks for meditations, guides and journals. The guide and journal click methods
 * default categoryId to the item's own categoryId, while the download methods require callers to
 * pass it.
 */
package com.cynolix.cynolix.ui.listeners

import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MeditationDB

interface MeditationListener {
    fun onMeditationClick(meditations: List<MeditationDB>, position: Int)
    fun onGuideClick(guideDB: GuideDB, categoryId: Int = guideDB.categoryId)
    fun onDownloadGuideClick(guideDB: GuideDB, categoryId: Int)
    fun onJournalClick(journalDB: JournalDB, categoryId: Int = journalDB.categoryId)
    fun onDownloadJournalClick(journalDB: JournalDB, categoryId: Int)
}
