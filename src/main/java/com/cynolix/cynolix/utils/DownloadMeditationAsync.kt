/*
 * Downloads a meditation audio file on a background thread into app-private storage and reports
 * its state over EventBus. onPreExecute posts IN_PROGRESS. doInBackground streams the first URL
 * argument to a file named by the meditation id and publishes each whole percent that changes.
 * onProgressUpdate reposts only multiples of five, and onPostExecute posts DOWNLOADED or
 * NOT_DOWNLOADED. The success flag is the only state shared between the worker thread and the
 * main-thread callbacks that run after it.
 */
package com.cynolix.cynolix.utils

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.MeditationDownloadEvent
import com.cynolix.cynolix.data.types.DownloadStatus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URL
import org.greenrobot.eventbus.EventBus

class DownloadMeditationAsync(val weakReference: WeakReference<Context>, val meditationDB: MeditationDB) : AsyncTask<String, String, String>() {

    /**
     * Set true only when end of stream is reached; an exception sets it false, and onPostExecute
     * reads it to choose the final status.
     */
    private var isDownloadSucceed = false

    override fun onPreExecute() {
        super.onPreExecute()

        EventBus.getDefault().post(MeditationDownloadEvent(meditationDB.id, DownloadStatus.IN_PROGRESS))

        println("start download")
    }

    // Do the long-running work in here
    override fun doInBackground(vararg urls: String): String? {
        var count: Int
        try {
            val url = URL(urls[0])
            val connection = url.openConnection()
            connection.connect()
            // Length of input stream, used for the progress
            val lengthOfFile = connection.contentLength
            println("Length of file: $lengthOfFile")
            // download the file
            val input = BufferedInputStream(url.openStream())
            try {
                // Output stream
                var path = ""
                // The context is held weakly, so it may already be collected; then no audio path
                // is computed.
                val context = weakReference.get()
                if (context != null) {
                    path = FilesPathUtils.getAudioPath(context, meditationDB.id)
                }

                val output = FileOutputStream(File(path))
                try {
                    val data = ByteArray(1024)
                    var progress: Long = 0
                    var total: Long = 0
                    while (true) {
                        count = input.read(data)
                        if (count == -1) {
                            output.flush()
                            isDownloadSucceed = true
                            break
                        }
                        // publishing the progress, when the length is known....
                        if (lengthOfFile > 0 && progress != total * 100 / lengthOfFile) {
                            progress = total * 100 / lengthOfFile
                            publishProgress("" + progress)
                        }
                        total += count.toLong()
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
            Crashlytics.logException(e)
            isDownloadSucceed = false
            Log.e("Download Error", e.localizedMessage)
        }
        // The result is unused; onPostExecute relies on the flag instead.
        return null
    }

    override fun onProgressUpdate(vararg values: String?) {
        super.onProgressUpdate(*values)
        // update progress ...
        val progress = values[0]?.toInt()
        if (progress != null) {
            // Percent can jump several values between reads, for example 3 to 7, so some multiples
            // of five are never posted.
            if (progress % 5 == 0) {
                println("progress = $progress")

                EventBus.getDefault().post(MeditationDownloadEvent(
                        meditationDB.id,
                        DownloadStatus.IN_PROGRESS,
                        progress
                ))
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground returns and posts exactly one terminal status.
     */
    override fun onPostExecute(unused: String?) {
        if (isDownloadSucceed) {
            println("download succeed")
            EventBus.getDefault().post(MeditationDownloadEvent(meditationDB.id, DownloadStatus.DOWNLOADED))
        } else {
            println("download failed")
            EventBus.getDefault().post(MeditationDownloadEvent(meditationDB.id, DownloadStatus.NOT_DOWNLOADED))
        }

    }

}
