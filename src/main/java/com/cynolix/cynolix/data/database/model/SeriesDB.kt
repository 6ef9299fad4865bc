/*
 * Maps one row of the "series" table for ORMLite, linking a series to a category id and a Long
 * date. Equality and hashing depend on id alone.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "series")
data class SeriesDB(


    @DatabaseField(
        id = true,
        unique = true,
        canBeNull = false,
        columnName = COL_ID
    )
    var id: Int,

    @DatabaseField(columnName = COL_TITLE)
    var title: String,

    @DatabaseField(columnName = COL_DESCRIPTION)
    var description: String? = null,

    @DatabaseField(columnName = COL_CATEGORY_ID)
    var categoryId: Int,

    @DatabaseField(columnName = COL_DATE)
    var date: Long

) {

    /**
     * No-argument constructor for ORMLite, which replaces these placeholder values with the column
     * values after construction.
     */
    constructor() : this(-1, "", "", -1, -1)

    /**
     * Multiplication binds first, so this is id + 527; id 5 gives 532, and equal ids always give
     * equal hashes.
     */
    override fun hashCode() = id + 17 * 31

    override fun equals(other: Any?) = when {
        this === other -> true
        other?.javaClass != javaClass -> false
        else -> (other as SeriesDB)?.id == id
    }

    override fun toString(): String {
        return "SeriesDB(id=$id, title=$title, description=$description, categoryId=$categoryId, date=$date)"
    }

    companion object {
        const val TABLE_NAME = "series"

        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_DATE = "date"
    }

}
