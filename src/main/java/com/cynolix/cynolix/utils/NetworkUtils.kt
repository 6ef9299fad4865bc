/*
 * Static helpers that check connectivity and start downloads for meditation, guide and journal
 * records. Each download method builds a DownloadMeditationAsync or DownloadPdfFileFromUrl task
 * and passes the record's link to execute. Each task gets only a WeakReference to the context. The
 * cache variants differ from the download variants only by the extra true argument.
 */
package com.cynolix.cynolix.utils

import android.content.Context
import android.net.ConnectivityManager
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import java.lang.ref.WeakReference

class NetworkUtils {

  companion object {

    fun isNetworkAvailable(context: Context): Boolean {
      val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val activeNetwork = connectivity.activeNetworkInfo
      // Returns false when there is no active network. A network that is still connecting already
      // counts as available.
      return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    @Synchronized fun downloadMeditationToInternalStorage(context: Context, meditationDB: MeditationDB) {
      val downloadMeditation = DownloadMeditationAsync(WeakReference(context), meditationDB)
      downloadMeditation.execute(meditationDB.link)
    }

    /**
     * The guide and journal overloads differ only in the record type handed to the task.
     * categoryId is passed through unchanged.
     */
    fun downloadPdfFileFromUrl(context: Context, guideDB: GuideDB, categoryId: Int) {
      val downloadPdfFileFromUrl = DownloadPdfFileFromUrl(WeakReference(context), guideDB, categoryId)
      downloadPdfFileFromUrl.execute(guideDB.link)
    }

    fun downloadPdfFileFromUrl(context: Context, journalDB: JournalDB, categoryId: Int) {
      val downloadPdfFileFromUrl = DownloadPdfFileFromUrl(WeakReference(context), journalDB, categoryId)
      downloadPdfFileFromUrl.execute(journalDB.link)
    }

    fun cachePdfFileFromUrl(context: Context, guideDB: GuideDB, categoryId: Int) {
      // The trailing true is the only difference from downloadPdfFileFromUrl; its effect is
      // decided inside DownloadPdfFileFromUrl.
      val downloadPdfFileFromUrl = DownloadPdfFileFromUrl(WeakReference(context), guideDB, categoryId, true)
      downloadPdfFileFromUrl.execute(guideDB.link)
    }

    fun cachePdfFileFromUrl(context: Context, journalDB: JournalDB, categoryId: Int) {
      val downloadPdfFileFromUrl = DownloadPdfFileFromUrl(WeakReference(context), journalDB, categoryId, true)
      downloadPdfFileFromUrl.execute(journalDB.link)
    }
  }
}
