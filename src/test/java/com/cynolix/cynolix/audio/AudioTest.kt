/*
 * Drives the signed-in drawer screen under Robolectric to check audio features end to end. It
 * covers playing day rows in the player widget and the play records that follow, liking and
 * queueing from rows and from the widget, downloading within a weekly limit, and the Favorites,
 * Queue and Downloads lists. Each test signs in its own user and keeps the activity in started so
 * teardown can destroy it. Waits go through until, which also advances the main looper's clock.
 * Media lengths are registered with ShadowMediaPlayer before a click starts playback, and history
 * reads the server's play records over plain HTTP.
 */
package com.cynolix.cynolix.audio

import android.media.MediaPlayer
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.events.MeditationDownloadEvent
import com.cynolix.cynolix.data.managers.AudioPlayingManager
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.fragments.main.HomeFragment
import com.cynolix.cynolix.ui.fragments.main.MainRootFragment
import com.cynolix.cynolix.utils.FilesPathUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Jobs 10-13: play, like and queue, download, and the Favorites / Queue / Downloads screens. */
@RunWith(RobolectricTestRunner::class)
class AudioTest {
    /**
     * Holds the activities a test launched; close destroys each one. A test that destroys an
     * activity itself must remove it here first.
     */
    private val started = mutableListOf<android.app.Activity>()

    /**
     * Runs before each test. The create listener covers players made later. The reflective read
     * covers a player already held in AudioPlayingManager's static mediaPlayer field by an earlier
     * test, which the listener would never see.
     */
    @Before
    fun freshBusAndPlayer() {
        // The host's part: the player throws in a wrong state, as a device's does.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        (AudioPlayingManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(null) as MediaPlayer?)
                ?.let { shadowOf(it).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        // EventBus's default instance outlives a test, with every activity earlier tests left registered.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Teardown runs after every test whether its assertions passed or not, so each started
     * activity is destroyed.
     */
    @After
    fun close() = started.forEach(::destroy)

    /** As Android ends an activity: its player and bus registration go with it. */
    private fun destroy(a: android.app.Activity) = with(ShadowInstrumentation.getInstrumentation()) {
        // The three calls follow Android's order; skipping pause or stop would leave callbacks
        // tied to those steps unrun.
        callActivityOnPause(a); callActivityOnStop(a); callActivityOnDestroy(a)
    }

    /** Start.waitUntil, letting the clock run so the screen lays itself out between checks. */
    private fun until(what: () -> Boolean) = try { Start.waitUntil { run(20); what() } } catch (e: IllegalStateException) {
        // When a wait gives up with IllegalStateException, the screen text of every started
        // activity is printed before the exception is rethrown, so a failed wait shows what was on
        // screen.
        started.forEach { println(Start.screen(it)) }; throw e
    }

    /**
     * Collects every MeditationDownloadEvent posted on the bus, in arrival order; the download
     * test reads the first and last events for one meditation from this list.
     */
    class Downloads {
        val events = mutableListOf<MeditationDownloadEvent>()
        @Subscribe fun on(e: MeditationDownloadEvent) { events += e }
    }

    /**
     * The cast fails if sign-in lands on any activity other than DrawerActivity.
     */
    private fun signIn(email: String) = (Start.signIn(email) as DrawerActivity).also { started += it }

    /** The Home tab's day rows, once loaded from the stand-in (its latest series, "Letting Go"). */
    private fun home(a: DrawerActivity): RecyclerView {
        // The tab layout may not exist yet right after sign-in, so the wait comes before tab 0 is
        // selected.
        until { a.findViewById<TabLayout>(R.id.tab_layout) != null }
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // HomeFragment is a child of MainRootFragment, so it is found through the root's child
        // fragment manager, not through the activity's fragment manager.
        val root = a.supportFragmentManager.fragments.first { it is MainRootFragment }
        val rv = root.childFragmentManager.fragments.first { it is HomeFragment }.view!!
                .findViewById<RecyclerView>(R.id.audio_recycler_view)
        // The list counts as ready only once row 0 shows the first day's title; an earlier check
        // could see an empty or still-loading adapter.
        until { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.desc_audio)?.text == "Soft Landing" }
        return rv
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // A position off screen has no view holder, so the list scrolls to it first and then waits
        // for a layout pass to create one.
        rv.scrollToPosition(i)
        until { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Idling after the click lets posted work finish before the caller asserts.
     */
    private fun click(v: View, id: Int) { v.findViewById<View>(id).performClick(); Start.idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Like, queue and play toggles in both rows and widget are read through isActivated, the flag
     * these tests treat as on.
     */
    private fun on(v: View, id: Int) = v.findViewById<View>(id).isActivated
    /**
     * Advances the main looper's clock by ms and runs whatever comes due; simulated playback only
     * moves forward as this clock runs.
     */
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** The host's part: the player learns the media's length (2 minutes) from Robolectric. */
    private fun media(source: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), ShadowMediaPlayer.MediaInfo(120_000, 100))
    /**
     * Gives the stream URL for a meditation id on the test server. The shadow player only knows
     * sources registered through media, so this URL must match the one the app plays.
     */
    private fun stream(id: Int) = Start.server.baseUrl() + "media/audio/$id.wav"
    /**
     * Reads the meditation from the app's local store, so assertions see what the app saved.
     */
    private fun med(a: DrawerActivity, id: Int) = a.materialsManager!!.getMeditationByIdLocal(id)

    /**
     * Calls the drawer's item handler directly, as a tap on that menu item would; the cast fails
     * if the activity does not implement the listener.
     */
    private fun nav(a: android.support.v7.app.AppCompatActivity, item: Int) =
            (a as NavigationView.OnNavigationItemSelectedListener).onNavigationItemSelected(
                    a.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))

    private fun open(a: android.support.v7.app.AppCompatActivity, item: Int): RecyclerView {
        nav(a, item)
        // Favorites, Queue and Downloads all render into a view with id rv_favorites, so one
        // lookup serves all three screens.
        until { a.findViewById<RecyclerView>(R.id.rv_favorites) != null }
        return a.findViewById(R.id.rv_favorites)
    }

    /** The user's plays as the stand-in keeps them (what Track progress and "Time Meditated" read). */
    private fun history(a: DrawerActivity): JSONObject {
        // The signed-in user's access token goes in the query string. The call runs synchronously
        // on the test thread, and use closes the response after its body is parsed.
        val url = Start.server.baseUrl() + "history_materials?filter_type=all&page=0&access_token=" + a.usersManager!!.loggedUser!!.accessToken
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { return JSONObject(it.body()!!.string()) }
    }

    @Test
    fun dayRowPlaysInTheWidgetAndPostsPlayRecords() {
        // Day 1 is paused at 1:00 and then skipped, and day 2 then plays to its end, which should
        // leave three play records worth 4 minutes in all.
        val a = signIn("play@example.com")
        val rv = home(a)
        // Both streams are registered before the first click, because Next starts day 2 with no
        // chance to register it in between.
        media(stream(101)); media(stream(102))
        click(row(rv, 0), R.id.texts)
        val w = a.findViewById<View>(R.id.audio_player_widget)
        assertEquals("Soft Landing", text(w, R.id.player_title))
        assertEquals(View.VISIBLE, w.findViewById<View>(R.id.player_spinner).visibility)
        // Playing a day row stores its series id; Home reads this id on a later visit.
        assertEquals(1, a.prefManager!!.lastPlayedSeriesId)

        // Three seconds of clock let preparation finish and playback run, so the progress in
        // milliseconds lands within 2000..3000 rather than at an exact value.
        run(3000)
        val seek = w.findViewById<SeekBar>(R.id.player_seek_bar)
        assertEquals(View.GONE, w.findViewById<View>(R.id.player_spinner).visibility)
        assertEquals("2:00", text(w, R.id.player_total_time))
        assertTrue(on(w, R.id.play_btn))
        assertTrue(seek.progress in 2000..3000)

        seek.progress = 60_000   // the user drags the thumb to 1:00
        // Setting progress alone fires no drag. Calling the listener's start and stop tracking by
        // hand completes a drag, after which the current time reads 1:00.
        shadowOf(seek).onSeekBarChangeListener.run { onStartTrackingTouch(seek); onStopTrackingTouch(seek) }
        run(100)
        assertEquals("1:00", text(w, R.id.player_current_time))
        click(w, R.id.play_btn)  // pause: a record of 50 %, 1 minute
        assertFalse(on(w, R.id.play_btn))
        click(w, R.id.next_btn)  // stop of day 1 (another 50 % record), day 2 starts
        assertEquals("Unclench", text(w, R.id.player_title))
        // 125 s is more than the 120 s length set through media, so day 2 reaches its end and
        // produces a full record.
        run(125_000)             // day 2 plays to its end: 100 %, 2 minutes

        // Records arrive at the server asynchronously, so the count is polled before the records
        // are read.
        Start.waitUntil { history(a).getJSONArray("history").length() == 3 }
        val h = history(a)
        val plays = (0 until 3).map { h.getJSONArray("history").getJSONObject(it) }
                .map { "${it.getString("meditation")}:${it.getString("compleation")}:${it.getString("minutes")}" }
        // Newest first: day 2's full play of 2 minutes, then day 1's two records of 50 % and 1
        // minute each.
        assertEquals(listOf("102:100:2", "101:50:1", "101:50:1"), plays)
        // 2 + 1 + 1 = 4 minutes across the three records.
        assertEquals(4, h.getInt("total_minutes"))

        // Previous from day 2 goes back to day 1.
        click(w, R.id.prev_btn)
        assertEquals("Soft Landing", text(w, R.id.player_title))
    }

    @Test
    fun likeAndQueueFromRowAndWidgetUpdateDatabaseListsAndWidget() {
        val a = signIn("like@example.com")
        val rv = home(a)
        // The like is written to the local store and shows in the row's own toggle.
        click(row(rv, 0), R.id.like_audio_btn)
        assertTrue(med(a, 101).isLiked)
        assertTrue(on(row(rv, 0), R.id.like_audio_btn))

        media(stream(101))
        click(row(rv, 0), R.id.texts)
        val w = a.findViewById<View>(R.id.audio_player_widget)
        // The widget opens with the like already on, taken from the stored state.
        assertTrue(on(w, R.id.like_btn))
        click(w, R.id.like_btn)
        assertFalse(med(a, 101).isLiked)
        assertFalse(on(w, R.id.like_btn))
        // Unliking in the widget also clears the row's toggle, so both views follow one stored
        // value.
        assertFalse(on(row(rv, 0), R.id.like_audio_btn))
        click(w, R.id.queue_btn)
        assertTrue(med(a, 101).isQueued)
        assertTrue(on(w, R.id.queue_btn))
        assertTrue(on(row(rv, 0), R.id.queue_audio_btn))

        val queue = open(a, R.id.nav_queue)
        assertEquals("Soft Landing", text(row(queue, 0), R.id.title))
        click(w, R.id.queue_btn)   // taken off the queue in the widget: the open list follows
        assertFalse(med(a, 101).isQueued)
        // The emptied queue shows its placeholder once the open list reloads, so the test waits
        // for it instead of asserting at once.
        until { Start.screen(a).contains("Your queue is empty.") }
    }

    @Test
    fun downloadWithinTheWeeklyLimitThenTheLimitDialog() {
        val a = signIn("download@example.com")
        val rv = home(a)
        // Registered on the new default bus made after setup cleared the old one, so it only sees
        // this test's events.
        val seen = Downloads().also { EventBus.getDefault().register(it) }
        // Days 1 to 3 (ids 101 to 103) download one at a time; waiting on each keeps them in
        // sequence.
        for (i in 0..2) {
            click(row(rv, i), R.id.download_audio_btn)
            Start.waitUntil { med(a, 101 + i).downloadedStatus == DownloadStatus.DOWNLOADED }
        }
        val first = seen.events.filter { it.medId == 101 }
        assertEquals(DownloadStatus.IN_PROGRESS, first.first().status)
        // At least one in-progress event with progress above zero shows progress was reported
        // during the download, not only at its start and end.
        assertTrue(first.any { it.status == DownloadStatus.IN_PROGRESS && it.progress > 0 })
        assertEquals(DownloadStatus.DOWNLOADED, first.last().status)
        // 44 + 8000 × 2 = 16044 bytes; an exact match shows the whole body was written to the
        // file.
        assertEquals(44L + 8000 * 2, File(FilesPathUtils.getAudioPath(a, 101)).length())
        // The download button shows its state through the drawable level, compared here with the
        // status ordinal.
        assertEquals(DownloadStatus.DOWNLOADED.ordinal, row(rv, 0).findViewById<ImageView>(R.id.download_audio_btn).drawable.level)

        click(row(rv, 3), R.id.download_audio_btn)   // a fourth this week
        assertTrue(Start.screen(a).contains(a.getString(R.string.download_limit_title)))
        // The limit dialog stops the fourth download before it starts, so day 4 stays not
        // downloaded.
        assertEquals(DownloadStatus.NOT_DOWNLOADED, med(a, 104).downloadedStatus)

        // a failed fetch returns the meditation to not downloaded
        val broken = med(a, 105).apply { link = Start.server.baseUrl() + "media/audio/999.wav" }
        com.cynolix.cynolix.utils.NetworkUtils.downloadMeditationToInternalStorage(a, broken)
        // The last event has to be 105's reset; an earlier progress event for 105 does not satisfy
        // the wait.
        Start.waitUntil { seen.events.lastOrNull()?.let { it.medId == 105 && it.status == DownloadStatus.NOT_DOWNLOADED } == true }
        assertEquals(DownloadStatus.NOT_DOWNLOADED, med(a, 105).downloadedStatus)

        // a downloaded meditation plays from its file (its stream is unknown to the player)
        media(FilesPathUtils.getAudioPath(a, 101))
        click(row(rv, 0), R.id.texts)
        // 300 ms of clock covers preparation before the total time is read.
        run(300)
        assertEquals("2:00", text(a.findViewById(R.id.audio_player_widget), R.id.player_total_time))
    }

    @Test
    fun favoritesQueueDownloadsScreensPlaceholdersPlayAndSwipe() {
        val a = signIn("lists@example.com")
        open(a, R.id.nav_favorites)
        // Each screen shows its own empty text before anything has been liked, queued or
        // downloaded.
        assertTrue(Start.screen(a).contains("You have no favorite meditations yet."))
        open(a, R.id.nav_queue)
        assertTrue(Start.screen(a).contains("Your queue is empty."))
        open(a, R.id.nav_downloads)
        assertTrue(Start.screen(a).contains("You have no downloaded meditations yet."))

        nav(a, R.id.nav_home)
        val rv = home(a)
        // Day 2 is both liked and downloaded, so it appears in Favorites and in Downloads.
        click(row(rv, 1), R.id.like_audio_btn)
        click(row(rv, 1), R.id.download_audio_btn)
        Start.waitUntil { med(a, 102).downloadedStatus == DownloadStatus.DOWNLOADED }

        val favorites = open(a, R.id.nav_favorites)
        media(stream(102))
        click(row(favorites, 0), R.id.title)
        assertEquals("Unclench", text(a.findViewById(R.id.audio_player_widget), R.id.player_title))

        val downloads = open(a, R.id.nav_downloads)
        // ItemTouchHelper keeps its callback in a private field. The helper is the list's first
        // item decoration, so reflection reaches the swipe handler without a simulated gesture.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
                .get(downloads.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // A left swipe on the only row deletes the file and resets the status, which leaves the
        // empty text.
        swipe.onSwiped(downloads.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT)
        until { Start.screen(a).contains("You have no downloaded meditations yet.") }
        assertFalse(File(FilesPathUtils.getAudioPath(a, 102)).exists())
        assertEquals(DownloadStatus.NOT_DOWNLOADED, med(a, 102).downloadedStatus)

        // the trial screen's Favorites lists the same meditation
        destroy(a)
        // It is removed from started so teardown does not destroy it a second time.
        started -= a
        val trial = Robolectric.buildActivity(TrialActivity::class.java, TrialActivity.create(RuntimeEnvironment.getApplication())).setup().get()
        started += trial
        Start.idle()
        // The like made on the drawer screen also shows in the trial screen's Favorites.
        assertEquals("Unclench", text(row(open(trial, R.id.nav_favorites), 0), R.id.title))
    }
}
