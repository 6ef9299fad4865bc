// Stand-in for AndroidPdfViewer's FileUtils (not served here): copies a stream into a file and
// closes both.
package com.github.barteksc.pdfviewer.util

import java.io.File
import java.io.InputStream

object FileUtils {

    @JvmStatic
    fun copy(inputStream: InputStream, output: File) {
        inputStream.use { input -> output.outputStream().use { input.copyTo(it) } }
    }
}
