/*
 * Exercises MaterialsManager and DbHelper directly, beneath a signed-in DrawerActivity. It covers
 * the This Week series lookup with a cutoff timestamp and the counts of downloads since the start
 * of the current week. It also covers concurrent createOrUpdate calls from two threads on one
 * fresh helper and opening a database left at an older schema. The week boundary is tested by
 * rewriting downloaded_date through the ORMLite DAO, so no test has to wait for a real Sunday.
 */
package com.cynolix.cynolix.main

import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.types.DownloadStatus.DOWNLOADED
import com.cynolix.cynolix.data.types.DownloadStatus.IN_PROGRESS
import com.cynolix.cynolix.ui.activities.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.DayOfWeek.SUNDAY
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters.previousOrSame
import java.sql.SQLException
import java.util.Date
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** The week's series when none is dated late enough, weekly download counts, two screens storing one material at once and an older database's upgrade, which the tabs, download limits and stored lists rest on. */
@RunWith(RobolectricTestRunner::class)
class MaterialsManagerTest {
    /**
     * A Unix time in seconds, the given number of days before now; a negative count gives a future
     * time, so -1 is one day ahead.
     */
    private fun daysAgo(days: Int) = System.currentTimeMillis() / 1000 - days * 86400L

    @Test
    fun thisWeekSeriesFailsWhenNoSeriesIsDatedOnOrAfterTheDay() {
        val a = Start.signIn("pick@example.com") as DrawerActivity
        // With the cutoff a day in the future no series qualifies, so the observable ends in an
        // error instead of emitting.
        a.materialsManager!!.getThisWeekSeries(a.usersManager!!.loggedUser!!, daysAgo(-1)).test().assertError(Exception::class.java)
    }

    @Test
    fun weeklyDownloadCountsStartOnSundayMidnight() {
        val a = Start.signIn("count@example.com") as DrawerActivity
        val mm = a.materialsManager!!
        val user = a.usersManager!!.loggedUser!!
        // Loads the series from a week ago and its materials first, so that rows exist for ids 101
        // and 102 when their status is set below.
        mm.getMaterialsBySeriesDb(user, mm.getThisWeekSeries(user, daysAgo(7)).blockingFirst()).blockingFirst()
        assertEquals(0L, mm.getAudioDownloadsCount())
        mm.setAudioDownloadedStatus(101, DOWNLOADED)
        mm.setAudioDownloadedStatus(102, IN_PROGRESS, 40)
        // A download still in progress, here at 40, is counted just like a finished one.
        assertEquals(2L, mm.getAudioDownloadsCount())

        // Midnight starting this week's Sunday in the device's zone, in epoch milliseconds;
        // previousOrSame gives today when today is Sunday.
        val sunday = LocalDate.now().with(previousOrSame(SUNDAY)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Moves meditation 101's stored download date and returns the fresh count, so the boundary
        // is checked against a stored value.
        fun downloadedAt(millis: Long): Long {
            mm.dbHelper.getMeditationDao().updateBuilder().run {
                updateColumnValue("downloaded_date", Date(millis)).where().eq("meditation_id", 101)
                update()
            }
            return mm.getAudioDownloadsCount()
        }
        // A minute before Sunday midnight falls in last week, so only 102 is counted.
        assertEquals(1L, downloadedAt(sunday - 60_000))
        // minOf keeps the date from lying in the future when the test runs within Sunday's first
        // minute.
        assertEquals(2L, downloadedAt(minOf(sunday + 60_000, System.currentTimeMillis())))
        mm.clearProgress()
        // After clearProgress, one of the two downloads is still counted.
        assertEquals(1L, mm.getAudioDownloadsCount())

        // Guide and journal counts are kept apart: setting one leaves the other's count alone, and
        // false takes a guide back out.
        mm.setGuideDownloadedStatus(1, true, 1)
        assertEquals(listOf(1L, 0L), listOf(mm.getGuideDownloadsCount(), mm.getJournalDownloadCount()))
        mm.setJournalDownloadedStatus(1, true, 1)
        mm.setGuideDownloadedStatus(1, false, 1)
        assertEquals(listOf(0L, 1L), listOf(mm.getGuideDownloadsCount(), mm.getJournalDownloadCount()))
    }

    /** At each start Home and This Week store the latest series' material at once, through a new helper. */
    @Test
    fun aNewHelperStoresTheSameMaterialFromTwoScreensAtOnce() {
        // Failures are counted across threads instead of asserted inside them, because an
        // assertion thrown in a worker thread would not fail the test.
        val failures = AtomicInteger()
        // The test runs 200 rounds, each with a fresh helper and a new id, so the race between the
        // two threads has many chances to show.
        for (id in 1000 until 1200) {
            val db = DbHelper(RuntimeEnvironment.getApplication())
            // The barrier releases both threads together, so their createOrUpdate calls on the
            // same id overlap.
            val start = CyclicBarrier(2)
            List(2) { thread { start.await(); try { db.getMaterialDao().createOrUpdate(MaterialDB(id)) } catch (e: SQLException) { failures.incrementAndGet() } } }.forEach { it.join() }
            db.close()
        }
        assertEquals(0, failures.get())
    }

    @Test
    fun anInstalledOlderDatabaseIsUpgradedWhicheverTableIsReadFirst() {
        DbHelper(RuntimeEnvironment.getApplication()).run {
            // Drops a column and winds the version back to 8, so the next helper finds an older
            // installed database and must upgrade it.
            writableDatabase.run { execSQL("ALTER TABLE meditations DROP COLUMN compleation"); version = 8 }
            close()
        }
        // Reading the meditations table first must still work after the upgrade; it is expected to
        // be empty.
        assertEquals(0, DbHelper(RuntimeEnvironment.getApplication()).getMeditationDao().queryForAll().size)
    }
}
