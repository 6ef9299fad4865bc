package com.cynolix.cynolix.ui.activities

/**
 * File type.
 */
enum class PdfType(private val fileType: String) {
    /**
     * Sent with the file path as a Serializable extra.
     */
    GUIDE("guide"),
    JOURNAL("journal");

    /**
     * Name of file type.
     */
    fun getFileType() = fileType
}
