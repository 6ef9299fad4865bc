/*
 * Drives the Track Progress screen from the drawer against plays recorded on the test server. open
 * signs in and waits for the empty state, play posts one history entry, and frame advances the
 * main looper so RecyclerView can lay out. The paging test watches inserts through an
 * AdapterDataObserver to see a single loading row, then checks the merged list and total time and
 * taps a row to start the player. The second test cycles the four filters to check their empty
 * messages.
 */
package com.cynolix.cynolix.misc

import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.network.model.response.HistoryItem
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.TrackProgressAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Job 15: Track Progress, opened from the drawer. */
@RunWith(RobolectricTestRunner::class)
class TrackProgressTest {

    private fun open(email: String): DrawerActivity {
        val activity = Start.signIn(email) as DrawerActivity
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        // Calls the activity's listener directly rather than going through the drawer's menu.
        activity.onNavigationItemSelected(nav.menu.findItem(R.id.nav_track_progress))
        // A new user has no history, so the visible no-data text shows that the screen has loaded.
        Start.waitUntil { activity.findViewById<View>(R.id.tvNoDataFound).visibility == View.VISIBLE }
        return activity
    }

    /** Lets the next frame be drawn: layout waits for the display's frame time. */
    private fun frame() = ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)

    /**
     * Records one play with 50 completion and the given minutes, as the player would.
     */
    private fun play(meditation: Int, minutes: Int) = Misc.api("history_materials",
            "{\"access_token\":\"${Misc.user().accessToken}\",\"material\":$meditation,\"completion\":50,\"minutes\":$minutes}")

    @Test
    fun historyOfLocalMeditationsPagesWithLoadingRowAndTapPlays() {
        val activity = open("track@example.com")
        // 12 plays, newest first on the server: 104 103 102 101 107 106 105 104 103 201 | 102 101;
        // 201 belongs to a series never loaded here, so it is not stored locally.
        listOf(101, 102, 201, 103, 104, 105, 106, 107, 101, 102, 103, 104).forEach { play(it, 15) }
        val rv = activity.findViewById<RecyclerView>(R.id.rvTrackProgress)
        val adapter = rv.adapter as TrackProgressAdapter
        val insertedTypes = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Records the view type at the first inserted position of each insert; the assertion
            // below expects one insert, of type 1.
            override fun onItemRangeInserted(start: Int, count: Int) { insertedTypes.add(adapter.getItemViewType(start)) }
        })
        activity.findViewById<View>(R.id.rbAll).performClick()
        // Page 0 covers the ten newest plays, but 201 has no local row, so nine are listed.
        Start.waitUntil { adapter.list.size == 9 }
        rv.scrollToPosition(8)   // the user scrolls to the end of page 0
        // Reaching the end of page 0 loads page 1; each poll advances a frame so layout runs, and
        // the wait ends once the loading row has given way to the last two plays.
        Start.waitUntil { frame(); adapter.list.size == 11 && adapter.list.all { it.meditation != null } }

        assertEquals(listOf(1), insertedTypes)   // one loading row, for page 1
        assertEquals(listOf("104", "103", "102", "101", "107", "106", "105", "104", "103", "102", "101"),
                adapter.list.map { it.meditation })
        // The total covers all 12 plays at 15 minutes, 180 minutes, so it includes 201 even though
        // 201 is not listed.
        assertEquals("Time Meditated: 3H:0M", activity.findViewById<TextView>(R.id.tvElapsedTime).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvNoDataFound).visibility)

        // with a loading row at the end, as onLoadMore adds it, updates still find rows and a tap still plays
        adapter.list.add(HistoryItem()); adapter.notifyItemInserted(11)
        // The search must pass over the empty HistoryItem at the end and still find 104.
        assertTrue(adapter.haveMeditation(104))
        rv.scrollToPosition(0)
        // A frame lets the scroll lay out row 0 before its view holder is read.
        frame()
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val title = first.findViewById<TextView>(R.id.desc_audio).text.toString()
        // Registers 104's audio as a 60000 ms source with a delay of 10, so the shadow player can
        // prepare it when the row is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Start.server.baseUrl() + "media/audio/104.wav"),
                ShadowMediaPlayer.MediaInfo(60000, 10))
        first.findViewById<View>(R.id.texts).performClick()
        Start.idle()
        val widget = activity.findViewById<View>(R.id.audio_player_widget)
        // On failure, the screen's text is given as the message.
        assertTrue(Start.screen(activity), widget.visibility == View.VISIBLE)
        assertEquals(title, widget.findViewById<TextView>(R.id.player_title).text.toString())
    }

    @Test
    fun eachFilterHasItsOwnNoDataMessage() {
        val activity = open("nodata@example.com")
        val message = activity.findViewById<TextView>(R.id.tvNoDataFound)
        // Each filter ends its empty message differently; All uses yet., and the others name their
        // period.
        listOf(R.id.rbToday to "today.", R.id.rbThisWeek to "this week.", R.id.rbThisMonth to "this month.", R.id.rbAll to "yet.")
                .forEach { (button, end) ->
                    activity.findViewById<View>(button).performClick()
                    Start.waitUntil { message.visibility == View.VISIBLE && message.text == "You haven’t listened to anything $end" }
                }
        // With no plays the total reads zero hours and zero minutes.
        assertEquals("Time Meditated: 0H:0M", activity.findViewById<TextView>(R.id.tvElapsedTime).text.toString())
    }
}
