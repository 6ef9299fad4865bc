/*
 * Builds file paths inside the app's private files directory. Guides and journals put a prefix
 * before the id while audio uses the bare id, so id 7 gives .../guide_7, .../journal_7 and .../7,
 * and the three kinds never share a name.
 */
package com.cynolix.cynolix.utils

import android.content.Context

class FilesPathUtils {

    companion object {

        const val GUIDE_PREFIX = "guide_"
        const val JOURNAL_PREFIX = "journal_"

        fun getGuidePath(context: Context, id: Int): String {
            return context.filesDir.toString() + "/$GUIDE_PREFIX" + id.toString()
        }

        fun getJournalPath(context: Context, id: Int): String {
            return context.filesDir.toString() + "/$JOURNAL_PREFIX" + id.toString()
        }

        fun getAudioPath(context: Context, id: Int): String {
            return context.filesDir.toString() + "/" + id.toString()
        }

    }
}
