/*
 * Downloads a PDF for either a guide or a journal on a background thread into app-private storage
 * and announces the result over EventBus. The secondary constructor used decides which record
 * applies. With the primary constructor alone, neither is set and onPostExecute posts nothing.
 * doInBackground streams the first URL argument to a file chosen from the record id and sets the
 * success flag at end of stream. onPostExecute then packs that flag, the category id and the cache
 * option into a GuideDownloadEvent or a JournalDownloadEvent.
 */
package com.cynolix.cynolix.utils

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.events.GuideDownloadEvent
import com.cynolix.cynolix.data.events.JournalDownloadEvent
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URL
import org.greenrobot.eventbus.EventBus

class DownloadPdfFileFromUrl(val weakReference: WeakReference<Context>) : AsyncTask<String, String, String>() {

    private var isDownloadSucceed = false

    /**
     * Stays -1 unless a secondary constructor supplies it; it is only passed through to the posted
     * event.
     */
    private var currentCategoryId = -1

    // pdf type is Guide or Journal
    private var guideDB: GuideDB? = null
    /**
     * Passed unchanged into the posted event; the download itself does not depend on it.
     */
    private var asCache = false

    private var journalDB: JournalDB? = null

    /**
     * Guide variant: journalDB stays null, so the guide path and GuideDownloadEvent are used.
     */
    constructor(weakReference: WeakReference<Context>,
                guideDB: GuideDB,
                currentCategoryId: Int,
                asCache: Boolean = false) : this(weakReference) {
        this.guideDB = guideDB
        this.currentCategoryId = currentCategoryId
        this.asCache = asCache
    }

    /**
     * Journal variant: guideDB stays null, so the journal path and JournalDownloadEvent are
     * chosen.
     */
    constructor(weakReference: WeakReference<Context>,
                journalDB: JournalDB,
                currentCategoryId: Int,
                asCache: Boolean = false) : this(weakReference) {
        this.journalDB = journalDB
        this.currentCategoryId = currentCategoryId
        this.asCache = asCache
    }

    // Do the long-running work in here
    override fun doInBackground(vararg params: String): String? {
        var count: Int
        try {
            val url = URL(params[0])
            val connection = url.openConnection()
            connection.connect()
            // Length of input stream
            val lengthOfFile = connection.contentLength
            println("Length of file: $lengthOfFile")
            // download the file
            val input = BufferedInputStream(url.openStream())
            try {
                // Output stream
                var path = ""
                val context = weakReference.get()

                // Guide wins if both records were set; without a live context neither branch runs
                // and no storage path is computed.
                if (guideDB != null && context != null)
                    path = FilesPathUtils.getGuidePath(context, guideDB!!.id)
                else if (journalDB != null && context != null)
                    path = FilesPathUtils.getJournalPath(context, journalDB!!.id)

                val output = FileOutputStream(File(path))
                try {
                    val data = ByteArray(1024)
                    // Copies in chunks of at most 1024 bytes until read returns -1, the only point
                    // where success is recorded.
                    while (true) {
                        count = input.read(data)
                        if (count == -1) {
                            output.flush()
                            isDownloadSucceed = true
                            break
                        }
                        // writing data to file
                        output.write(data, 0, count)
                    }
                } finally {
                    output.close()
                }
            } finally {
                input.close()
            }

        } catch (e: Exception) {
            // A failure only clears the flag; onPostExecute still posts an event, carrying false.
            Crashlytics.logException(e)
            isDownloadSucceed = false
            Log.e("Download Error", e.localizedMessage)
        }
        return null
    }

    /**
     * The !! after each null check is needed because Kotlin cannot smart-cast a mutable property.
     */
    override fun onPostExecute(unused: String?) {
        if (guideDB != null) {
            println("Guide pdf download succeed = $isDownloadSucceed")
            EventBus.getDefault().post(GuideDownloadEvent(guideDB!!.id, isDownloadSucceed, currentCategoryId, asCache))
        } else if (journalDB != null) {
            println("Journal pdf download succeed = $isDownloadSucceed")
            EventBus.getDefault().post(JournalDownloadEvent(journalDB!!.id, isDownloadSucceed, currentCategoryId, asCache))
        }
    }
}
