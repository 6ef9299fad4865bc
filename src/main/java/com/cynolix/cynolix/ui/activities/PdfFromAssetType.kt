package com.cynolix.cynolix.ui.activities

/**
 * Each constant names a file in the assets folder, opened by that name.
 */
enum class PdfFromAssetType(private val fileName: String) {
    PRIVACY_POLICY("privacy_policy.pdf"),
    TERMS_OF_SERVICE("terms_of_service.pdf");

    /**
     * The name of the PDF file to show.
     */
    fun getFileName() = fileName
}
