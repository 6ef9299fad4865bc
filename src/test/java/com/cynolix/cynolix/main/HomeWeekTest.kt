/*
 * Checks the Home and This week tabs of the signed-in drawer screen. Home lists the days of the
 * newest series, or of the last played series once one has been played, followed by its guides and
 * journals. This week adds a series header above the days, shows the time meditated, and steps
 * back one week per tap on action_one. Every check that depends on loaded data waits with
 * Start.waitUntil first.
 */
package com.cynolix.cynolix.main

import android.support.design.widget.NavigationView
import android.view.View
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.ui.activities.*
import com.cynolix.cynolix.ui.adapters.*
import com.cynolix.cynolix.ui.fragments.main.HomeFragment
import com.cynolix.cynolix.ui.fragments.main.WeekFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 7 and 8: the Home and This week tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeWeekTest {
    @Test
    fun homeShowsLatestSeriesThenTheLastPlayedOne() {
        val a = Start.signIn("home@example.com") as DrawerActivity
        val home = list(page<HomeFragment>(a))
        // Nine rows: seven days, then one guide and one journal, as the view types at positions 7
        // and 8 confirm.
        Start.waitUntil { home.adapter?.itemCount == 9 }
        assertEquals("DAY 1 | Visualization + Reflection | Soft Landing", rowText(home, 0))
        assertEquals(listOf(AudioAdapter.TYPE_GUIDE, AudioAdapter.TYPE_JOURNAL), (7..8).map { home.adapter.getItemViewType(it) })

        // a like on Home is stored and the This week list showing the same day is refreshed
        val week = list(page<WeekFragment>(a))
        // This week has ten rows, a series header at 0 followed by the same nine, so day 1 is row
        // 1 there.
        Start.waitUntil { week.adapter?.itemCount == 10 }
        row(home, 0).findViewById<View>(R.id.like_audio_btn).performClick()
        assertTrue(a.materialsManager!!.getMeditationByIdLocal(101).isLiked)
        // The week list shows the like without being reloaded by the test, so a like on one tab
        // refreshes the other.
        assertTrue(row(week, 1).findViewById<View>(R.id.like_audio_btn).isActivated)

        // play a day of last week's series; the next visit's Home shows that series
        shadowOf(a).clickMenuItem(R.id.action_one)
        Start.waitUntil { rowText(week, 0).contains("Steady Under Pressure") }
        row(week, 1).findViewById<View>(R.id.texts).performClick()
        // A new activity built from the first stands for the next visit; its Home opens on the
        // series of the day just played.
        val again = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.create(a)).setup().get()
        val home2 = list(page<HomeFragment>(again))
        Start.waitUntil { home2.adapter?.itemCount == 9 }
        assertEquals("DAY 1 | Visualization + Reflection | Pause Button", rowText(home2, 0))

        // a last played series whose material is not stored here: Home shows only "coming up" days
        a.prefManager!!.setLastPlayedSeriesId(99)
        val home3 = list(page<HomeFragment>(Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.create(a)).setup().get()))
        Start.waitUntil { home3.adapter != null }
        // Day 1 has no stored meditation to name, so it reads Coming up.
        assertEquals("DAY 1 | Visualization + Reflection | Coming up", rowText(home3, 0))

        // seven day rows, "coming up" past the real ones, then each guide and journal in its own row
        val meds = (1..3).map { MeditationDB(it, "Med $it", "", "", 1, "", MaterialDB(), false, false) }
        val guides = listOf(GuideDB(1), GuideDB(2, isDownloaded = true))
        home.adapter = AudioAdapter(a, 1, MaterialDB(1, meds, guides, listOf(JournalDB(1), JournalDB(2, isDownloaded = true))), a, true)
        assertEquals(11, home.adapter.itemCount)
        // Rows 7 and 8 are guides and rows 9 and 10 journals; a download toggle is on only for
        // items built with isDownloaded = true.
        assertEquals(listOf(false, true, false, true), (7..10).map { row(home, it).findViewById<View>(if (it < 9) R.id.download_guide_btn else R.id.download_journal_btn).isActivated })
        // Day 3 has a meditation; days 4 to 7 have none and read Coming up.
        assertEquals("DAY 3 | Breathing + Wellness | Med 3", rowText(home, 2))
        assertEquals("DAY 4 | Mudra + Inspiration | Coming up", rowText(home, 3))
        assertEquals("DAY 7 | Walking + Reflection | Coming up", rowText(home, 6))
    }

    @Test
    fun thisWeekShowsSeriesTimeMeditatedAndStepsBackAWeekAtATime() {
        val a = Start.signIn("week@example.com") as DrawerActivity
        val week = page<WeekFragment>(a)
        val rv = list(week)
        Start.waitUntil { rv.adapter?.itemCount == 10 }
        assertEquals("Relax | Letting Go", rowText(rv, 0))
        assertEquals("DAY 1 | Visualization + Reflection | Soft Landing", rowText(rv, 1))

        val time = week.view!!.findViewById<TextView>(R.id.tvElapsedTime)
        // No plays yet, so zero hours and zero minutes.
        assertEquals("Time Meditated: 0H:0M", time.text.toString())
        val token = a.usersManager!!.loggedUser!!.accessToken
        // A 135-minute record is posted straight through the manager, and blockingFirst waits for
        // the reply.
        a.materialsManager!!.doPostHistoryMaterials(hashMapOf("access_token" to token, "material" to 101,
                "completion" to 100, "minutes" to 135))!!.blockingFirst()
        // Clearing the text first lets the wait tell a new value from the old one.
        time.text = ""
        week.view!!.findViewById<View>(R.id.rbThisWeek).performClick()
        Start.waitUntil { time.text.isNotEmpty() }
        // 135 minutes = 2 hours 15 minutes.
        assertEquals("Time Meditated: 2H:15M", time.text.toString())

        // 14 and 21 days back: the oldest series on or after each date (12 and 20 days old)
        for (header in listOf("Stress | Steady Under Pressure", "Focus | One Thing at a Time")) {
            val before = rv.adapter
            shadowOf(a).clickMenuItem(R.id.action_one)
            // Each tap gives the list a new adapter, so a change of adapter identity marks the
            // reload.
            Start.waitUntil { rv.adapter !== before }
            assertEquals(header, rowText(rv, 0))
        }

        // with nobody signed in the main screen and Track progress open, fetching nothing
        a.usersManager!!.run { removeUser(loggedUser!!) }
        val c = Robolectric.buildActivity(DrawerActivity::class.java, DrawerActivity.create(a)).setup()
        val none = c.get()
        none.onNavigationItemSelected(none.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_track_progress))
        Start.idle()
        // A hidden progress bar shows that no fetch is pending.
        assertEquals(View.GONE, none.findViewById<View>(R.id.progressBar).visibility)
        // This activity is not tracked by any teardown, so its lifecycle is ended here.
        c.pause().stop().destroy()
    }
}
