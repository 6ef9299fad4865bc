/*
 * Tracks whether an item is not downloaded, downloading, or already downloaded.
 */
package com.cynolix.cynolix.data.types

enum class DownloadStatus {
    NOT_DOWNLOADED, IN_PROGRESS, DOWNLOADED
}
