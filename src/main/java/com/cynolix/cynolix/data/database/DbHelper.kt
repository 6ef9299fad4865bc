/*
 * Opens the app's SQLite database through OrmLite and hands out one typed DAO per entity, all
 * sharing the helper's connectionSource. On a fresh install onCreate builds a table for each class
 * in TABLES. When DATABASE_VERSION rises, onUpgrade drops and recreates the user table, and on
 * installs older than version 9 it also adds a column to meditations. onUpgrade reaches the user
 * table through getUserDao, so that DAO can already be cached before any other caller asks for it.
 */
package com.cynolix.cynolix.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.cynolix.cynolix.data.database.dao.GuideDao
import com.cynolix.cynolix.data.database.dao.JournalDao
import com.cynolix.cynolix.data.database.dao.MaterialDao
import com.cynolix.cynolix.data.database.dao.MeditationDao
import com.cynolix.cynolix.data.database.dao.SeriesDao
import com.cynolix.cynolix.data.database.dao.UserDao
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.database.model.SeriesDB
import com.cynolix.cynolix.data.database.model.UserDB
import java.sql.SQLException

class DbHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        var DATABASE_NAME = "cynolix.db"
            private set
        /**
         * Raising this makes Android call onUpgrade on existing installs, passing their stored
         * version; a device at 8 gets both the user table rebuilt and the meditations column
         * added.
         */
        var DATABASE_VERSION = 9
            private set
        /**
         * Tables onCreate builds, in this order. A class added here gets a table only on fresh
         * installs, because onUpgrade creates just the user table.
         */
        val TABLES = arrayOf(UserDB::class.java, MaterialDB::class.java, MeditationDB::class.java, GuideDB::class.java, JournalDB::class.java, SeriesDB::class.java)
    }

    private var guideDao: GuideDao? = null
    private var journalDao: JournalDao? = null
    private var materialDao: MaterialDao? = null
    private var meditationDao: MeditationDao? = null
    private var seriesDao: SeriesDao? = null
    private var userDao: UserDao? = null

    /**
     * Runs only when the database file doesn't exist yet; the statements go through
     * connectionSource rather than the database argument.
     */
    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        for (clazz in TABLES) {
            TableUtils.createTable(connectionSource, clazz)
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        // The true flag ignores errors, for example a missing table. Recreating it right after
        // leaves the table empty, so stored users don't survive an upgrade.
        TableUtils.dropTable<UserDB, Int>(getUserDao(), true)
        TableUtils.createTable(getUserDao());
        // Only installs below version 9 lack this column, so later upgrades from 9 or higher skip
        // the ALTER.
        if(oldVersion<9){
            try {
            // Adds the column in place, so existing meditation rows are kept and read null in it.
            database!!.execSQL("ALTER TABLE meditations ADD COLUMN compleation TEXT")
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        }

    }

    /**
     * Each getter builds its DAO once and returns the cached one after that, one thread at a time,
     * so screens loading at once share one DAO and its lock. If construction throws, the field
     * stays null and the next call tries again.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun getUserDao(): UserDao {
        if (userDao == null) {
            userDao = UserDao(connectionSource, UserDB::class.java)
        }
        // The field was set just above if it was null, so the cast only narrows it to the non-null
        // return type.
        return userDao as UserDao
    }

    @Synchronized
    @Throws(SQLException::class)
    fun getMeditationDao(): MeditationDao {
        if (meditationDao == null) {
            meditationDao = MeditationDao(connectionSource, MeditationDB::class.java)
        }
        return meditationDao as MeditationDao
    }

    @Synchronized
    @Throws(SQLException::class)
    fun getMaterialDao(): MaterialDao {
        if (materialDao == null) {
            materialDao = MaterialDao(connectionSource, MaterialDB::class.java)
        }
        return materialDao as MaterialDao
    }

    @Synchronized
    @Throws(SQLException::class)
    fun getGuideDao(): GuideDao {
        if (guideDao == null) {
            guideDao = GuideDao(connectionSource, GuideDB::class.java)
        }
        return guideDao as GuideDao
    }

    @Synchronized
    @Throws(SQLException::class)
    fun getJournalDao(): JournalDao {
        if (journalDao == null) {
            journalDao = JournalDao(connectionSource, JournalDB::class.java)
        }
        return journalDao as JournalDao
    }

    @Synchronized
    @Throws(SQLException::class)
    fun getSeriesDao(): SeriesDao {
        if (seriesDao == null) {
            seriesDao = SeriesDao(connectionSource, SeriesDB::class.java)
        }
        return seriesDao as SeriesDao
    }

}
