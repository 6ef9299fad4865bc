/*
 * Displays a PDF that is either bundled in the app's assets or stored at a file path, and can
 * offer a share action for it. The companion factories pack the choice into intent extras.
 * onCreate reads those extras to pick which PdfViewerFragment to show. onCreateOptionsMenu reads
 * the shareable flag to decide whether the share menu appears. Choosing share turns the same
 * extras into a content URI inside an ACTION_SEND chooser. The launching intent is the only state
 * these steps share.
 */
package com.cynolix.cynolix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import com.github.barteksc.pdfviewer.util.FileUtils
import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.fragments.authenticate.PdfViewerFragment
import com.cynolix.cynolix.ui.inflater.Layout

import java.io.File

@Layout(id = R.layout.activity_pdf)
class PdfActivity : BaseActivity() {

    companion object {
        const val ARG_PDF_FILE_NAME = "com.cynolix.cynolix.ui.activities.filename"
        const val ARG_PDF_FILE_TYPE = "com.cynolix.cynolix.ui.activities.filetype"
        const val ARG_PDF_FILE_PATH = "com.cynolix.cynolix.ui.activities.filepath"
        const val ARG_PDF_FILE_SHAREABLE = "com.cynolix.cynolix.ui.activities.shareable"

        /**
         * Asset PDFs are always marked shareable, so the share menu always appears for them.
         */
        fun createFromAsset(context: Context, fileName: PdfFromAssetType): Intent {
            return Intent(context, PdfActivity::class.java).apply {
                putExtra(ARG_PDF_FILE_NAME, fileName)
                putExtra(ARG_PDF_FILE_SHAREABLE, true)
                // NEW_TASK lets callers start this screen from a non-Activity context, such as the
                // application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        /**
         * Shareable defaults to false, so the share menu stays hidden unless the caller passes
         * true.
         */
        fun createFromInternalStorage(context: Context, filePath: String, type: PdfType, shareable: Boolean = false): Intent {
            return Intent(context, PdfActivity::class.java).apply {
                putExtra(ARG_PDF_FILE_PATH, filePath)
                putExtra(ARG_PDF_FILE_TYPE, type)
                putExtra(ARG_PDF_FILE_SHAREABLE, shareable)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The asset extra wins if both extra sets are present; with neither set, no fragment is
        // shown.
        if (intent.hasExtra(ARG_PDF_FILE_NAME)) {
            val fileName = intent.getSerializableExtra(ARG_PDF_FILE_NAME) as PdfFromAssetType
            showFragment(PdfViewerFragment.createFromAsset(fileName))
        } else if (intent.hasExtra(ARG_PDF_FILE_PATH) && intent.hasExtra(ARG_PDF_FILE_TYPE)) {
            val filePath = intent.getSerializableExtra(ARG_PDF_FILE_PATH) as String
            val type = intent.getSerializableExtra(ARG_PDF_FILE_TYPE) as PdfType
            val isShareable = intent.getSerializableExtra(ARG_PDF_FILE_SHAREABLE) as Boolean

            showFragment(PdfViewerFragment.createFromInternalStorage(filePath, type))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // When the flag is false or missing, no menu is inflated, so the share item cannot be
        // selected.
        if (intent.hasExtra(ARG_PDF_FILE_SHAREABLE) && intent.getBooleanExtra(ARG_PDF_FILE_SHAREABLE, false))
            menuInflater.inflate(R.menu.activity_pdf_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share_item -> {
                startActivity(Intent.createChooser(getIntentToShare(), "Share pdf file using"))
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getIntentToShare(): Intent {
        var file: File? = null
        // The intent must carry the asset extra or both path extras; otherwise file stays null and
        // the !! below throws.
        if (intent.hasExtra(ARG_PDF_FILE_NAME)) {
            val fileName = intent.getSerializableExtra(ARG_PDF_FILE_NAME) as PdfFromAssetType

            // Copy pdf file from assets folder to the cache directory.
            file = File(cacheDir, "cynolix_${fileName.getFileName()}")
            // Assets live inside the APK and have no File path, so a copy in cacheDir is made
            // first; each share tap copies it again to the same name.
            FileUtils.copy(assets.open(fileName.getFileName()), file)
        } else if (intent.hasExtra(ARG_PDF_FILE_PATH) && intent.hasExtra(ARG_PDF_FILE_TYPE)) {
            val filePath = intent.getSerializableExtra(ARG_PDF_FILE_PATH) as String
            file = File(filePath)
        }

        // The authority must match a FileProvider declared for this app, or getUriForFile throws
        // instead of returning a URI.
        val uri = FileProvider.getUriForFile(this, "${this.packageName}.my.package.name.provider", file!!)
        return Intent().apply {
            if (uri != null) {
                // The read grant lets the app picked in the chooser open the content URI without
                // any storage permission of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                action = Intent.ACTION_SEND
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
            }
        }
    }
}
