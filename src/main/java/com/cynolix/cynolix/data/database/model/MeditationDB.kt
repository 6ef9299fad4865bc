/*
 * Maps one row of the "meditations" table for ORMLite. Alongside the content fields, each row
 * holds a foreign reference to a MaterialDB row and local liked, queued and download state.
 * Identity is the meditation id alone: equals and hashCode ignore every other column, so copies
 * with edited fields still match each other in sets and maps.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.cynolix.cynolix.data.types.DownloadStatus
import java.util.Date

@DatabaseTable(tableName = "meditations")
data class MeditationDB(

    @DatabaseField(
        id = true,
        unique = true,
        canBeNull = false,
        columnName = COL_MEDITATION_ID
    )
    var id: Int,

    @DatabaseField(columnName = COL_TITLE)
    var title: String,

    @DatabaseField(columnName = COL_DESCRIPTION)
    var description: String? = null,

    @DatabaseField(columnName = COL_LINK)
    var link: String,

    @DatabaseField(columnName = COL_SERIES_ID)
    var series_id: Int,

    @DatabaseField(columnName = COL_BEGINS_AT)
    var begins_at: String,

    @DatabaseField(
        columnName = COL_MATERIAL,
        foreign = true,
        foreignAutoRefresh = true
    )
    var materialDB: MaterialDB,

    @DatabaseField(columnName = COL_IS_LIKED)
    var isLiked: Boolean = false,

    @DatabaseField(columnName = COL_IS_QUEUED)
    var isQueued: Boolean = false,

    @DatabaseField(columnName = COL_DOWNLOADED_STATUS)
    var downloadedStatus: DownloadStatus = DownloadStatus.NOT_DOWNLOADED,

    @DatabaseField(columnName = COL_DOWNLOAD_PROGRESS)
    var progress: Int = 0,

    @DatabaseField(columnName = COL_DOWNLOADED_DATE)
    var downloadedDate: Date? = null,

    @DatabaseField(columnName = COL_COMPLEATION)
    var compleation: String? = null
) {

    /**
     * ORMLite builds rows through a no-argument constructor and then sets each field from its
     * column, so placeholder values such as id -1 and an empty MaterialDB are overwritten on load.
     */
    constructor() : this(
        -1, "", "", "", -1, "",
        MaterialDB(), false, false, DownloadStatus.NOT_DOWNLOADED ,0, null, null
    )

    /**
     * Uses only id, to stay consistent with equals; id 5 gives 155.
     */
    override fun hashCode() = id * 31

    override fun equals(other: Any?) = when {
        this === other -> true
        // A null other yields null here, which differs from javaClass, so comparing with null
        // returns false; subclasses never match either.
        other?.javaClass != javaClass -> false
        else -> (other as MeditationDB)?.id == id
    }

    override fun toString(): String {
        return "MeditationDB(id=$id, title=$title, description=$description, link=$link, series_id=$series_id, begins_at=$begins_at, materialDB=$materialDB, isLiked=$isLiked, isQueued=$isQueued, downloadedStatus=$downloadedStatus, progress=$progress, downloadedDate=$downloadedDate, compleation=$compleation)"
    }

    companion object {

        /**
         * Same string as the tableName in the annotation above, so both must change together.
         */
        const val TABLE_NAME = "meditations"

        const val COL_MEDITATION_ID = "meditation_id"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_LINK = "link"
        const val COL_SERIES_ID = "series_id"
        const val COL_BEGINS_AT = "begins_at"
        /**
         * Column storing the linked MaterialDB row's id; because the field sets
         * foreignAutoRefresh, ORMLite loads that row along with each meditation.
         */
        const val COL_MATERIAL = "material"
        const val COL_IS_LIKED = "is_liked"
        const val COL_IS_QUEUED = "is_queued"
        const val COL_DOWNLOADED_STATUS = "downloaded_status"
        const val COL_DOWNLOAD_PROGRESS = "download_progress"
        const val COL_DOWNLOADED_DATE = "downloaded_date"
        const val COL_COMPLEATION = "compleation"
    }
}
