/*
 * Shows one PDF, either from the app's assets or from a file path, and sets the host activity's
 * title to match. One of two factory methods fills the arguments bundle. onViewCreated reads those
 * keys to pick the source and load it into the PDFView, and onResume reads them again to choose
 * the title string. An asset source is marked by ARG_PDF_NAME and takes priority in both methods.
 * A file source carries ARG_PDF_LOCATION for loading and ARG_PDF_TYPE for the title.
 */
package com.cynolix.cynolix.ui.fragments.authenticate

import android.os.Bundle
import android.view.View
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.activities.PdfFromAssetType
import com.cynolix.cynolix.ui.activities.PdfType
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import java.io.File

/**
 * The inflated layout must contain a PDFView with id pdf_view, which both init methods look up.
 */
@Layout(id = R.layout.fragment_privacy_policy)
class PdfViewerFragment : BaseFragment() {

    companion object {
        const val ARG_PDF_NAME = "com.cynolix.cynolix.ui.fragments.authenticate.pdfname"
        const val ARG_PDF_TYPE = "com.cynolix.cynolix.ui.fragments.authenticate.pdftype"
        const val ARG_PDF_LOCATION = "com.cynolix.cynolix.ui.fragments.authenticate.pdflocation"

        /**
         * Stores only the enum under ARG_PDF_NAME; its getFileName() becomes the asset path when
         * the view is created.
         */
        fun createFromAsset(type: PdfFromAssetType): PdfViewerFragment {
            val args = Bundle()
            args.putSerializable(ARG_PDF_NAME, type)

            val fragment = PdfViewerFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Sets both keys: the path drives loading in onViewCreated and the type drives the title
         * in onResume, so a bundle missing either shows no PDF or keeps the app name as title.
         */
        fun createFromInternalStorage(filePath: String, type: PdfType): PdfViewerFragment {
            val args = Bundle()
            args.putString(ARG_PDF_LOCATION, filePath)
            args.putSerializable(ARG_PDF_TYPE, type)

            val fragment = PdfViewerFragment()
            fragment.arguments = args

            return fragment
        }
    }


    override fun onResume() {
        super.onResume()

        // Default title, kept when neither ARG_PDF_NAME nor ARG_PDF_TYPE is present.
        var pageTitle = resources.getString(R.string.app_name)

        // Arguments are required here and in onViewCreated; only a fragment built by one of the
        // factories has them.
        if (arguments!!.containsKey(ARG_PDF_NAME)) {
            val type = arguments!!.getSerializable(ARG_PDF_NAME) as PdfFromAssetType

            when (type) {
                PdfFromAssetType.PRIVACY_POLICY -> {
                    pageTitle = resources.getString(R.string.screen_privacy_policy)
                }
                PdfFromAssetType.TERMS_OF_SERVICE -> {
                    pageTitle = resources.getString(R.string.terms_of_service)
                }
            }
        } else if (arguments!!.containsKey(ARG_PDF_TYPE)){
            val type = arguments!!.getSerializable(ARG_PDF_TYPE) as PdfType

            when(type) {
                PdfType.GUIDE -> {
                    pageTitle = resources.getString(R.string.guide)
                }
                PdfType.JOURNAL -> {
                    pageTitle = resources.getString(R.string.journal)
                }
            }
        }

        baseActivity.title = pageTitle
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments!!.containsKey(ARG_PDF_NAME)) {
            val pdfType = arguments!!.getSerializable(ARG_PDF_NAME) as PdfFromAssetType

            initFromAsset(pdfType.getFileName())
        } else if (arguments!!.containsKey(ARG_PDF_LOCATION)) {
            val filePath = arguments!!.getString(ARG_PDF_LOCATION)!!

            initFromInternalStorage(filePath)
        }
    }

    private fun initFromAsset(pdfName: String) {
        // Fits pages to the view width, scrolls vertically and puts 5 spacing between pages;
        // initFromInternalStorage uses the same chain and differs only in the source.
        requireView().findViewById<PDFView>(R.id.pdf_view)
                .fromAsset(pdfName)
                .pageFitPolicy(FitPolicy.WIDTH)
                .swipeHorizontal(false)
                .spacing(5)
                .load()
    }

    private fun initFromInternalStorage(filePath: String) {
        val file = File(filePath)
        requireView().findViewById<PDFView>(R.id.pdf_view)
                .fromFile(file)
                .pageFitPolicy(FitPolicy.WIDTH)
                .swipeHorizontal(false)
                .spacing(5)
                .load()
    }
}
