/*
 * Maps one row of the guides table through ORMLite annotations, with column names kept as
 * constants so annotations and queries share the same strings. Each guide points at a material
 * row, and identity rests on the id alone.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * The material column stores the referenced material's id; foreignAutoRefresh makes ORMLite query
 * and fill the whole MaterialDB whenever a guide is read.
 */
@DatabaseTable(tableName = GuideDB.TABLE_NAME)
data class GuideDB(@DatabaseField(columnName = GuideDB.COL_GUIDE_ID, canBeNull = false, id = true, unique = true) var id: Int,
                        @DatabaseField(columnName = GuideDB.COL_TITLE) var title: String = "",
                        @DatabaseField(columnName = GuideDB.COL_LINK) var link: String = "",
                        @DatabaseField(columnName = GuideDB.COL_SERIES_ID) var series_id: Int = -1,
                        @DatabaseField(columnName = GuideDB.COL_IS_DOWNLOADED) var isDownloaded: Boolean = false,
                        @DatabaseField(columnName = GuideDB.COL_CATEGORY_ID) var categoryId: Int = -1,
                        @DatabaseField(columnName = GuideDB.COL_DOWNLOADED_DATE) var downloadedDate: Date? = null,
                        @DatabaseField(columnName = GuideDB.COL_MATERIAL, foreign = true, foreignAutoRefresh = true) var materialDB: MaterialDB = MaterialDB()) {

    // required constructor by ORMLite
    constructor() : this(id = -1)

    companion object {
        const val TABLE_NAME = "guides"

        const val COL_GUIDE_ID = "guide_id"
        const val COL_TITLE = "title"
        const val COL_LINK = "link"
        const val COL_SERIES_ID = "series_id"
        const val COL_IS_DOWNLOADED = "is_downloaded"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_DOWNLOADED_DATE = "downloaded_date"
        const val COL_MATERIAL = "material"
    }

    /**
     * Replaces the data class equality so only ids are compared; the javaClass check stops a
     * subclass instance from matching.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            else -> id == (other as GuideDB).id
        }
    }

    /**
     * Built from the id alone so it stays consistent with equals; id 3 gives 111.
     */
    override fun hashCode(): Int = 37 * id
}
