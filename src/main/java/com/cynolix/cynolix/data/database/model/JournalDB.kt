/*
 * Maps one row of the journals table through ORMLite, mirroring the guide model column for column.
 * The column names live in the companion so the annotations and any query code agree. Each journal
 * refers to a material row, and two journals are equal whenever their ids match.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * Every column but the id has a default, so a journal can be built from an id alone. The material
 * field is a foreign reference that ORMLite reloads in full when the row is read.
 */
@DatabaseTable(tableName = JournalDB.TABLE_NAME)
data class JournalDB(@DatabaseField(columnName = JournalDB.COL_JOURNAL_ID, canBeNull = false, id = true, unique = true) var id: Int,
                          @DatabaseField(columnName = JournalDB.COL_TITLE) var title: String = "",
                          @DatabaseField(columnName = JournalDB.COL_LINK) var link: String = "",
                          @DatabaseField(columnName = JournalDB.COL_SERIES_ID) var series_id: Int = -1,
                          @DatabaseField(columnName = JournalDB.COL_IS_DOWNLOADED) var isDownloaded: Boolean = false,
                          @DatabaseField(columnName = JournalDB.COL_CATEGORY_ID) var categoryId: Int = -1,
                          @DatabaseField(columnName = JournalDB.COL_DOWNLOADED_DATE) var downloadedDate: Date? = null,
                          @DatabaseField(columnName = JournalDB.COL_MATERIAL, foreign = true, foreignAutoRefresh = true) var materialDB: MaterialDB = MaterialDB()) {

    // required constructor by ORMLite
    constructor() : this(id = -1)

    companion object {
        const val TABLE_NAME = "journals"

        const val COL_JOURNAL_ID = "journal_id"
        const val COL_TITLE = "title"
        const val COL_LINK = "link"
        const val COL_SERIES_ID = "series_id"
        const val COL_IS_DOWNLOADED = "is_downloaded"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_DOWNLOADED_DATE = "downloaded_date"
        const val COL_MATERIAL = "material"
    }

    /**
     * Overrides the generated data class equality, so two journals with the same id but different
     * titles still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            else -> id == (other as JournalDB).id
        }
    }

    /**
     * Depends only on the id, matching equals; id 3 gives 123.
     */
    override fun hashCode(): Int = 41 * id
}
