/*
 * Drives the guide and journal flows of a signed-in DrawerActivity under Robolectric. Each test
 * signs in through Start and waits for the Home tab's list. It then taps the guide row (position
 * 7) or the journal row (position 8) and checks the spinner, toasts, the PdfActivity that opens,
 * stored download flags and files on disk. Rows are reached by laying the list out at a fixed 480
 * by 1600 size, so view holders are bound without a real window. Every activity a test creates is
 * kept in started, and the @After hook destroys them newest first.
 */
package com.cynolix.cynolix.pdf

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.cynolix.cynolix.R
import com.cynolix.cynolix.Start
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.PdfActivity
import com.cynolix.cynolix.ui.activities.PdfFromAssetType
import com.cynolix.cynolix.ui.adapters.AudioAdapter
import com.cynolix.cynolix.ui.fragments.main.HomeFragment
import com.cynolix.cynolix.utils.FilesPathUtils
import com.github.barteksc.pdfviewer.PDFView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

/** Job 14: guides and journals from the Home tab's rows, the PDF viewer, weekly limits, the downloaded list, sharing. */
@RunWith(RobolectricTestRunner::class)
class GuidesJournalsTest {
    /**
     * Activities created by the test, in creation order; destroy removes each one, so an activity
     * the test already destroyed is not torn down again in stopActivities.
     */
    private val started = mutableListOf<Activity>()
    /**
     * Getters, so the path is asked of FilesPathUtils on each read rather than fixed when the test
     * instance is built.
     */
    private val guide get() = FilesPathUtils.getGuidePath(RuntimeEnvironment.getApplication(), 1)
    private val journal get() = FilesPathUtils.getJournalPath(RuntimeEnvironment.getApplication(), 1)

    /** Signs in, leaves the first-visit tour and waits for the Home tab: 7 day rows, guide (7), journal (8). */
    private fun home(email: String): Pair<DrawerActivity, RecyclerView> {
        // signIn defaults to subscribed = true, which is why the result can be cast to
        // DrawerActivity.
        val a = Start.signIn(email) as DrawerActivity
        started.add(a)
        // Empties the queue of started intents, such as the first-visit tour, so later
        // nextStartedActivity reads and Start.startNext see only what the test's own taps start;
        // the call itself pops, so the loop needs no body.
        while (shadowOf(a).nextStartedActivity != null) Unit
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // Searches child fragment managers too, since HomeFragment is not necessarily held
        // directly by the activity's manager.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        var list: RecyclerView? = null
        // Elvis binds tighter than >=, so a missing list or adapter counts as 0; the wait ends
        // once at least 9 items exist, which makes positions 7 and 8 valid.
        Start.waitUntil {
            list = all(a.supportFragmentManager).firstOrNull { it is HomeFragment }?.view?.findViewById(R.id.audio_recycler_view)
            (list?.adapter as? AudioAdapter)?.itemCount ?: 0 >= 9
        }
        return a to list!!
    }

    /**
     * Scrolls and then lays the list out at a fixed size so RecyclerView binds a holder for the
     * position; findViewHolderForAdapterPosition gives null for an unbound row, and the !! turns
     * that into a test failure.
     */
    private fun row(list: RecyclerView, position: Int, id: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun tap(list: RecyclerView, position: Int, id: Int) = row(list, position, id).performClick()

    /**
     * VISIBLE right after a tap means a fetch is running; GONE means it finished or never started.
     */
    private fun spinner(a: Activity) = a.findViewById<View>(R.id.main_spinner).visibility

    /**
     * Start.startNext waits for the next started intent of any class, so the cast fails if
     * something other than the viewer opens first.
     */
    private fun viewer(from: Activity): PdfActivity = (Start.startNext(from) as PdfActivity).also { started.add(it) }

    private fun PdfActivity.pdf() = findViewById<PDFView>(R.id.pdf_view)

    private fun PdfActivity.share() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_share_item)

    private fun drawerItem(a: Activity, id: Int) =
            (a as NavigationView.OnNavigationItemSelectedListener).onNavigationItemSelected(a.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))

    /**
     * Runs pause, stop and destroy through Instrumentation, then drops the activity from started.
     */
    private fun destroy(a: Activity) = Instrumentation().run {
        callActivityOnPause(a); callActivityOnStop(a); callActivityOnDestroy(a)
    }.also { started.remove(a) }

    @After
    fun stopActivities() = started.reversed().forEach { destroy(it) }

    @Test
    fun openCachesFromTheStandInOpensAtOnceWhenPresentAndDeletesCacheOnExit() {
        val (a, list) = home("pdf-open@example.com")
        // The first open has no local copy, so the spinner shows while the file is fetched.
        tap(list, 7, R.id.guide_title)
        assertEquals(View.VISIBLE, spinner(a))
        val pdf = viewer(a)
        assertEquals(View.GONE, spinner(a))
        assertEquals("Guide", pdf.title)
        assertEquals(guide, pdf.pdf().loadedFrom)
        assertEquals(1, pdf.pdf().pageCount)
        // A copy opened without downloading offers no share item.
        assertNull(pdf.share())

        tap(list, 7, R.id.guide_title)
        // Read without waiting: a cached guide must start the viewer within the click itself, with
        // no spinner.
        assertTrue(shadowOf(a).nextStartedActivity.getStringExtra(PdfActivity.ARG_PDF_FILE_PATH) == guide)
        assertEquals(View.GONE, spinner(a))

        tap(list, 8, R.id.journal_title)
        assertEquals("Journal", viewer(a).title)
        // Destroying the drawer activity must remove both cached files; the viewers are still
        // destroyed afterwards by stopActivities.
        destroy(a)
        assertFalse(File(guide).exists() || File(journal).exists())
    }

    @Test
    fun downloadFetchesOrPromotesTheCachedCopyAndSaysWhenAlreadyDownloaded() {
        val (a, list) = home("pdf-download@example.com")
        tap(list, 7, R.id.download_guide_btn)
        assertEquals(View.VISIBLE, spinner(a))
        Start.waitUntil { spinner(a) == View.GONE }
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast())
        assertTrue(a.materialsManager!!.getGuideByIdLocal(1).isDownloaded)
        assertTrue(row(list, 7, R.id.download_guide_btn).isActivated)
        // Cleared so that the next assertion proves a new toast was shown for a guide that is
        // already downloaded.
        ShadowToast.reset()
        tap(list, 7, R.id.download_guide_btn)
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast())

        tap(list, 8, R.id.journal_title)
        // also runs viewer first, so lastModified is read only after the journal has been cached
        // by opening it.
        val modified = File(journal).also { viewer(a) }.lastModified()
        tap(list, 8, R.id.download_journal_btn)
        // Downloading a cached journal promotes the copy: the spinner never shows and the count
        // becomes 1.
        assertEquals(View.GONE, spinner(a))
        assertTrue(a.materialsManager!!.getJournalByIdLocal(1).isDownloaded)
        assertEquals(1L, a.materialsManager!!.getJournalDownloadCount())
        destroy(a)
        // The downloaded guide survives teardown, and the journal keeps its mtime, so it was
        // neither fetched again nor deleted as cache.
        assertTrue(File(guide).exists() && File(journal).lastModified() == modified)
    }

    @Test
    fun weeklyLimitsCountOnlyThisWeeksDownloadsAndBlockFetchAndPromotion() {
        val (a, list) = home("pdf-limit@example.com")
        val db = a.materialsManager!!.dbHelper
        // 8 × 86,400,000 ms is eight days back, always before the current week, so journal 4 must
        // not count.
        val lastWeek = Date(System.currentTimeMillis() - 8 * 86_400_000L)
        (2..4).forEach { db.getGuideDao().create(GuideDB(it, isDownloaded = true, downloadedDate = Date())) }
        (2..4).forEach { db.getJournalDao().create(JournalDB(it, isDownloaded = true, downloadedDate = if (it == 4) lastWeek else Date())) }

        // Guides 2 to 4 are all dated now, so with three this week the tap shows the limit dialog
        // and never starts a fetch.
        tap(list, 7, R.id.download_guide_btn)
        Start.idle()
        assertEquals(View.GONE, spinner(a))
        assertTrue(Start.screen(a).contains("Guide limit reached"))
        tap(list, 7, R.id.guide_title)
        viewer(a)
        // Even with the guide cached by viewing, promotion is blocked by the same limit.
        tap(list, 7, R.id.download_guide_btn)
        assertFalse(a.materialsManager!!.getGuideByIdLocal(1).isDownloaded)

        tap(list, 8, R.id.download_journal_btn)
        Start.waitUntil { a.materialsManager!!.getJournalByIdLocal(1).isDownloaded }
        // Only journals 2 and 3 count this week, so journal 1 is allowed; the count is 3 (journals
        // 2, 3 and 1), and last week's journal 4 is left out.
        assertEquals(3L, a.materialsManager!!.getJournalDownloadCount())
    }

    @Test
    fun failedFetchHidesTheSpinnerAndTellsWhoopsForJournals() {
        val (a, _) = home("pdf-fail@example.com")
        // Called directly with an id the Home list does not hold, and the test expects this fetch
        // to fail.
        a.onJournalClick(JournalDB(99, link = Start.server.baseUrl() + "media/journal/99.pdf"))
        assertEquals(View.VISIBLE, spinner(a))
        Start.waitUntil { spinner(a) == View.GONE }
        assertEquals("Whoops!", ShadowToast.getTextOfLatestToast())
        a.onGuideClick(GuideDB(99, link = Start.server.baseUrl() + "media/guide/99.pdf"))
        Start.waitUntil { spinner(a) == View.GONE }
        assertNull(shadowOf(a).nextStartedActivity)
        // A failed guide fetch starts no viewer and leaves no file at its path.
        assertFalse(File(FilesPathUtils.getGuidePath(a, 99)).exists())
    }

    @Test
    fun guidesAndJournalsScreenListsDownloadsAndOpensThem() {
        val (a, list) = home("pdf-list@example.com")
        tap(list, 7, R.id.download_guide_btn)
        tap(list, 8, R.id.download_journal_btn)
        // Waits on both local lists because the two downloads answer on other threads.
        Start.waitUntil { a.materialsManager!!.journalsLocal.size + a.materialsManager!!.guidesLocal.size == 2 }
        // Calls the activity's listener with the menu item directly, rather than opening the
        // drawer.
        drawerItem(a, R.id.nav_journals_and_guides)
        Start.idle()
        val screen = Start.screen(a)
        assertTrue(screen, screen.contains("Letting Go Guide") && screen.contains("Letting Go Journal"))
        a.findViewById<View>(R.id.main_journal_layout).performClick()
        val pdf = viewer(a)
        assertEquals("Journal", pdf.title)
        assertEquals(journal, pdf.pdf().loadedFrom)
        a.findViewById<View>(R.id.main_guide_layout).performClick()
        assertEquals("Guide", viewer(a).title)
    }

    /**
     * Triggers the share item, then unwraps the chooser's EXTRA_INTENT to check the send intent.
     * It then queries the content URI for the OpenableColumns name and size, which it returns as a
     * pair.
     */
    private fun shared(pdf: PdfActivity): Pair<String, Long> {
        assertTrue(pdf.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_share_item, 0))
        val send = shadowOf(pdf).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.cynolix.cynolix.my.package.name.provider", uri.authority)
        return pdf.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndex(OpenableColumns.SIZE))
        }
    }

    @Test
    fun viewerSharesDownloadedFilesAndAssetPdfsThroughTheFileProvider() {
        val (a, list) = home("pdf-share@example.com")
        tap(list, 7, R.id.download_guide_btn)
        Start.waitUntil { spinner(a) == View.GONE }
        tap(list, 7, R.id.guide_title)
        // The downloaded guide is shared as guide_1, with the byte size of the file on disk.
        assertEquals("guide_1" to File(guide).length(), shared(viewer(a)))

        val app = RuntimeEnvironment.getApplication()
        // Opens an asset PDF directly, not through the drawer, and tracks it for teardown.
        val terms = Robolectric.buildActivity(PdfActivity::class.java,
                PdfActivity.createFromAsset(app, PdfFromAssetType.TERMS_OF_SERVICE)).setup().get().also { started.add(it); Start.idle() }
        assertEquals("Terms of Service", terms.title)
        assertEquals("terms_of_service.pdf", terms.pdf().loadedFrom)
        // The asset goes through the same provider under its own display name, with a size equal
        // to the asset's byte count.
        assertEquals("cynolix_terms_of_service.pdf" to app.assets.open("terms_of_service.pdf").readBytes().size.toLong(), shared(terms))
    }
}
