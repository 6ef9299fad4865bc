// Stand-in for AndroidPdfViewer's PDFView (not served here): no rendering. load() reads the asset or
// file, checks the %PDF header and counts the page objects; the view draws what was loaded (or the
// error) as text, and keeps it in public properties for tests.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File
import java.io.IOException
import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var loadedFrom: String? = null
        private set
    var pageCount = 0
        private set
    var loadError: Throwable? = null
        private set

    private val paint = Paint().apply {
        color = Color.BLACK
        textSize = 14 * resources.displayMetrics.density
    }

    fun fromAsset(assetName: String) = Configurator(assetName) { context.assets.open(assetName) }

    fun fromFile(file: File) = Configurator(file.path) { file.inputStream() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = loadError?.let { "Cannot load PDF: $it" }
                ?: loadedFrom?.let { "$it ($pageCount pages)" }
                ?: return
        canvas.drawText(text, paddingLeft.toFloat(), paddingTop - paint.ascent(), paint)
    }

    inner class Configurator internal constructor(private val source: String, private val open: () -> InputStream) {
        // Page layout is left to a real viewer: these are taken and do nothing here.
        fun pageFitPolicy(policy: FitPolicy) = this

        fun swipeHorizontal(horizontal: Boolean) = this

        fun spacing(spacing: Int) = this

        fun load() {
            loadedFrom = null
            pageCount = 0
            loadError = null
            try {
                val text = open().use { String(it.readBytes(), Charsets.ISO_8859_1) }
                if (!text.startsWith("%PDF")) throw IOException("$source is not a PDF file")
                pageCount = Regex("/Type\\s*/Page(?![a-zA-Z])").findAll(text).count()
                loadedFrom = source
            } catch (e: IOException) {
                loadError = e
                Log.e("PDFView", "load pdf error", e)
            }
            invalidate()
        }
    }
}
