// Stand-in for AndroidPdfViewer's FitPolicy (not served here): how pages are scaled to the view.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy {
    WIDTH
}
