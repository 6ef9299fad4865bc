/*
 * Maps the materials table, the parent row that guide, journal and meditation rows refer to.
 * ORMLite fills the three foreign collections with the child rows linked to this material. The
 * list properties copy those collections into plain lists for callers, and equality depends only
 * on the id.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/**
 * Each collection holds the child rows whose foreign material column equals this row's id. These
 * collections are filled only when the material is loaded through ORMLite.
 */
@DatabaseTable(tableName = MaterialDB.TABLE_NAME)
data class MaterialDB(@DatabaseField(columnName = MaterialDB.COL_MATERIAL_ID, canBeNull = false, id = true, unique = true) var id: Int,
                           @ForeignCollectionField(columnName = MaterialDB.COL_MEDITATIONS) var meditations: Collection<MeditationDB>? = null,
                           @ForeignCollectionField(columnName = MaterialDB.COL_GUIDES) var guides: Collection<GuideDB>? = null,
                           @ForeignCollectionField(columnName = MaterialDB.COL_JOURNALS) var journals: Collection<JournalDB>? = null) {

    // required constructor by ORMLite
    constructor() : this(id = -1, meditations = emptyList(), guides = emptyList(), journals = emptyList())

    /**
     * Each read builds a fresh ArrayList from the foreign collection. Adding or removing items in
     * the returned list leaves the collection itself unchanged.
     */
    val meditationsArrayList: MutableList<MeditationDB> get() {
        val meditationsArrayList: MutableList<MeditationDB> = ArrayList()
        meditationsArrayList.addAll(meditations as Iterable<MeditationDB>)
        return meditationsArrayList
    }

    /**
     * Like the meditation list, this returns a new mutable copy of the guides on every access.
     */
    val guidesArrayList: MutableList<GuideDB> get() {
        val guidesArrayList: MutableList<GuideDB> = ArrayList()
        guidesArrayList.addAll(guides as Iterable<GuideDB>)
        return guidesArrayList
    }

    /**
     * Like the other two list properties, this returns a new mutable copy of the journals on every
     * access.
     */
    val journalsArrayList: MutableList<JournalDB> get() {
        val journalsArrayList: MutableList<JournalDB> = ArrayList()
        journalsArrayList.addAll(journals as Iterable<JournalDB>)
        return journalsArrayList
    }

    companion object {
        const val TABLE_NAME = "materials"

        const val COL_MATERIAL_ID = "material_id"
        const val COL_MEDITATIONS = "meditations"
        const val COL_GUIDES = "guides"
        const val COL_JOURNALS = "journals"
    }

    /**
     * Compares only ids and exact classes, so the contents of the collections never affect
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            else -> id == (other as MaterialDB).id
        }
    }

    /**
     * Derived from the id alone, which keeps it in line with equals; id 3 gives 530.
     */
    override fun hashCode(): Int = 527 + id
}
