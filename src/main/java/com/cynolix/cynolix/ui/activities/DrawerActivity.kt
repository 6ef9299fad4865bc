/*
 * Hosts the app's main screen: a navigation drawer and toolbar around a fragment area, plus an
 * audio player widget and a spinner. Drawer items either swap fragments, reuse the existing main
 * root fragment's tabs, open other activities, or log out. The screen also receives bus events
 * while started, between onStart and onStop. Those events cover guide, journal and meditation
 * downloads, likes and queue toggles, and playback status. Guide and journal PDFs are either
 * cached for one viewing, tracked in filesToDelete and removed in onDestroy, or downloaded for
 * keeps under per-week limits. Pause, stop and completion of playback post listening progress to
 * the server.
 */
package com.cynolix.cynolix.ui.activities

import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.analytics.FirebaseAnalytics
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.AudioStatusEvent
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.GuideDownloadEvent
import com.cynolix.cynolix.data.events.GuideUpdatedEvent
import com.cynolix.cynolix.data.events.JournalDownloadEvent
import com.cynolix.cynolix.data.events.JournalUpdatedEvent
import com.cynolix.cynolix.data.events.MeditationDownloadClickEvent
import com.cynolix.cynolix.data.events.MeditationDownloadEvent
import com.cynolix.cynolix.data.events.MeditationLikedEvent
import com.cynolix.cynolix.data.events.MeditationQueuedEvent
import com.cynolix.cynolix.data.managers.AudioPlayingManager
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.data.types.MainTabType
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.fragments.main.MainRootFragment
import com.cynolix.cynolix.ui.fragments.main.TrackProgressFragment
import com.cynolix.cynolix.ui.fragments.main.WeekFragment
import com.cynolix.cynolix.ui.fragments.more.AccountFragment
import com.cynolix.cynolix.ui.fragments.more.AddSomeTeaFragment
import com.cynolix.cynolix.ui.fragments.more.FaqFragment
import com.cynolix.cynolix.ui.fragments.more.GuidesJournalsFragment
import com.cynolix.cynolix.ui.fragments.more.ManageMeditationsFragment
import com.cynolix.cynolix.ui.fragments.more.MeetMaryFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.utils.AppConstants
import com.cynolix.cynolix.utils.FilesPathUtils
import com.cynolix.cynolix.utils.NetworkUtils
import com.cynolix.cynolix.utils.Popups
import com.cynolix.cynolix.utils.Rating

import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_drawer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.activity_drawer)
class DrawerActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
        TabLayout.OnTabSelectedListener, MeditationListener {

    /**
     * Injected fields stay null until appComponent.inject runs in onCreate, so every use goes
     * through a null-safe call.
     */
    @Inject @JvmField var usersManager: UsersManager? = null
    @Inject @JvmField var materialsManager: MaterialsManager? = null
    @Inject @JvmField var bus: EventBus? = null
    @Inject @JvmField var week: WeekFragment? = null
    @Inject @JvmField var rating_popup: Rating? = null
    @Inject @JvmField var dialog_popup: Popups? = null
    /**
     * Shared player object; onStart binds it to this screen's widget and onDestroy releases it.
     */
    private var audioPlayingManager = AudioPlayingManager

    /**
     * List of cached files for delete on destroy activity
     */
    private val filesToDelete: MutableList<File> = ArrayList()

    public var date: Long = 0

    /**
     * create builds an intent with CLEAR_TASK and NEW_TASK, so this activity becomes the root of a
     * fresh task and activities below it are finished.
     */
    companion object Factory {
        /**
         * Fragment tag for the guide and journal limit dialogs; the audio limit dialog is shown
         * under a separate tag.
         */
        val TAG_DOWNLOAD_LIMIT = "download limit"
        fun create(context: Context): Intent {
            return Intent(context, DrawerActivity::class.java)
                    .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
        }
    }

    /**
     * Runs injection first because the popup, rating, manager and preference calls that follow
     * depend on the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.inject(this)
        // Both launch hooks receive this activity on every creation of the screen.
        dialog_popup?.app_launched(this)
        rating_popup?.app_launched(this)

        setSupportActionBar(toolbar)
        showFreeTrialButton(false)

        // Ties the drawer to the toolbar's home button so it shows the open and close icon and
        // state.
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        // A null tint list makes the drawer icons draw in their own colours instead of a shared
        // tint.
        nav_view.itemIconTintList = null

        materialsManager?.clearProgress()

        prefManager?.run {

            // The flag is set before the tour starts, so the tour opens automatically only on the
            // first creation where it is unset.
            if (!isTourShowed) {
                setTourShowingFlag(true)
                startActivity(TourActivity.create(this@DrawerActivity))
            }
        }

    }


    /**
     * Returns the epoch time in seconds of the moment exactly seven days before now. For example,
     * if now is 1,000,000,000 s, the result is 1,000,000,000 − 604,800 = 999,395,200.
     */
    fun current_week(): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -7)
        val dateInMilliseconds = cal.timeInMillis

        return TimeUnit.MILLISECONDS.toSeconds(dateInMilliseconds)
    }



    private fun showFreeTrialButton(isShow: Boolean) {
        btnFreeTrail.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        bus?.register(this)
        audioPlayingManager.setAudioPlayerWidget(audio_player_widget, WeakReference(this))
    }

    override fun onStop() {
        super.onStop()
        bus?.unregister(this)
    }

    /**
     * Cached PDFs are deleted before the player is released and before the superclass tears down.
     */
    override fun onDestroy() {
        // Delete cached files
        filesToDelete.forEach { it.delete(); println("File ${it.name} deleted") }

        audioPlayingManager.release()
        super.onDestroy()
    }

    /**
     * The drawer listener is set on every resume. The main root fragment opens on the THIS_WEEK
     * tab only when the back stack is empty.
     */
    override fun onResume() {
        super.onResume()
        nav_view.setNavigationItemSelectedListener(this)

        // init main fragment if not open
        supportFragmentManager.run {
            if (backStackEntryCount == 0) {
                showFragment(MainRootFragment.create(MainTabType.THIS_WEEK))
            }
        }

        usersManager?.run {
            loggedUser?.let {
                // Header view 0 is the drawer header; the email shows only when a user is logged
                // in.
                nav_view.getHeaderView(0).findViewById<TextView>(R.id.logged_user_email).text = it.email
            }
        }


    }

    /**
     * A back press first closes an open drawer, and only leaves the screen when the drawer is
     * already closed.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Fragment items replace the content area and tour and terms open separate activities. The
     * three main-tab items reuse a MainRootFragment if one is present. The drawer is closed for
     * every item, and returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_account -> showFragment(AccountFragment.create())
            R.id.nav_favorites -> showFragment(ManageMeditationsFragment.create("favorites"))
            R.id.nav_queue -> showFragment(ManageMeditationsFragment.create("queue"))
            R.id.nav_downloads -> showFragment(ManageMeditationsFragment.create("downloads"))
            R.id.nav_journals_and_guides -> showFragment(GuidesJournalsFragment.create())
            R.id.nav_meet -> showFragment(MeetMaryFragment.create())
            R.id.nav_track_progress -> showFragment(TrackProgressFragment.create())
            R.id.nav_faq -> showFragment(FaqFragment.create())
            R.id.nav_tour -> startActivity(TourActivity.create(this))
            R.id.nav_terms -> startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.teaapp.example/pages/terms-of-use")))
            R.id.nav_add_some_tea -> showFragment(AddSomeTeaFragment.create())
            // Searches current fragments for a MainRootFragment by a tag equal to its class's
            // simple name. If found it switches that fragment's tab, and return@run leaves the
            // block so no second root is created.
            R.id.nav_home -> run {
                supportFragmentManager.fragments.forEach { fragment ->
                    if (fragment.tag == MainRootFragment::class.java.simpleName) {
                        (fragment as MainRootFragment).openTab(MainTabType.HOME)
                        return@run
                    }
                }
                showFragment(MainRootFragment.create(MainTabType.HOME))
            }
            R.id.nav_library -> run {
                supportFragmentManager.fragments.forEach { fragment ->
                    if (fragment.tag == MainRootFragment::class.java.simpleName) {
                        (fragment as MainRootFragment).openTab(MainTabType.LIBRARY)
                        return@run
                    }
                }
                showFragment(MainRootFragment.create(MainTabType.LIBRARY))
            }
            R.id.nav_this_week -> run {
                supportFragmentManager.fragments.forEach { fragment ->
                    if (fragment.tag == MainRootFragment::class.java.simpleName) {
                        (fragment as MainRootFragment).openTab(MainTabType.THIS_WEEK)
                        return@run
                    }
                }
                showFragment(MainRootFragment.create(MainTabType.THIS_WEEK))
            }
            // Logout acts only when a user is logged in. It logs a "logout" analytics event,
            // removes the stored user and then opens the authentication screen.
            R.id.nav_logout -> usersManager?.loggedUser?.let {
                FirebaseAnalytics.getInstance(this).logEvent("logout", null)
                usersManager?.removeUser(it)
                startActivity(AuthenticateActivity.create(this))
            }
        }


        drawer_layout.closeDrawer(GravityCompat.START)


        return true
    }

    /**
     * Tab index and drawer menu index are treated as the same position, so reselecting a tab
     * checks the matching menu item. Reselecting position 1 also shows a new main root fragment on
     * the THIS_WEEK tab. A null tab throws at tab!!.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (!nav_view.menu.getItem(tab!!.position).isChecked)
            nav_view.menu.getItem(tab.position).isChecked = true

        if (tab.position == 1)
            showFragment(MainRootFragment.create(MainTabType.THIS_WEEK))
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Keeps the drawer menu's checked item in step with the selected tab, using the same index.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (!nav_view.menu.getItem(tab!!.position).isChecked)
            nav_view.menu.getItem(tab.position).isChecked = true
    }



    /**
     * Saves the tapped meditation's series as last played before playback starts. A
     * NetworkErrorException from starting playback is routed to handleNetworkError instead of
     * propagating.
     */
    override fun onMeditationClick(meditations: List<MeditationDB>, position: Int) {
        prefManager?.setLastPlayedSeriesId(meditations[position].series_id)
        try {
            audioPlayingManager.initAndStartWithPos(meditations, position)
        } catch (e: NetworkErrorException) {
            handleNetworkError()
        }
    }

    /**
     * An existing file is opened at once, with its downloaded flag passed to the viewer. Otherwise
     * a cache fetch starts behind the spinner, and the viewer opens later from
     * onGuideDownloadEvent.
     */
    override fun onGuideClick(guideDB: GuideDB, categoryId: Int) {
        val guidePath = FilesPathUtils.getGuidePath(this, guideDB.id)
        val guideFile = File(guidePath)

        if (guideFile.exists()) {
            // Cached or downloaded
            startActivity(PdfActivity.createFromInternalStorage(this, guidePath, PdfType.GUIDE, guideDB.isDownloaded))
        } else {
            // Start caching
            showSpinner()
            NetworkUtils.cachePdfFileFromUrl(this, guideDB, categoryId)
        }
    }

    /**
     * There are three cases. A file in filesToDelete is a cached copy and is promoted to a
     * download in place, without refetching, if the weekly limit allows. Any other existing file
     * counts as already downloaded. A missing file is fetched, and the result arrives in
     * onGuideDownloadEvent.
     */
    override fun onDownloadGuideClick(guideDB: GuideDB, categoryId: Int) {
        val guidePath = FilesPathUtils.getGuidePath(this, guideDB.id)
        val guideFile = File(guidePath)
        if (guideFile.exists()) {
            // File is cached or downloaded

            if (filesToDelete.contains(guideFile)) {
                // Download (from cache) if allowed
                if (canDownloadGuide()) {
                    // Removing the file from the deletion list is what makes the cached copy
                    // persist past onDestroy.
                    filesToDelete.remove(guideFile)
                    materialsManager?.setGuideDownloadedStatus(guideDB.id, true, categoryId)?.let {
                        bus?.post(GuideUpdatedEvent(it))
                    }
                    println("Guide ${guideDB.id} downloaded")
                } else {
                    // Can't download anymore
                    showGuideLimitDialog()
                }
            } else {
                // File is downloaded
                Toast.makeText(this, this.getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            // Start downloading if allowed
            if (canDownloadGuide()) {
                showSpinner()
                NetworkUtils.downloadPdfFileFromUrl(this, guideDB, categoryId)
            } else {
                // Can't download anymore
                showGuideLimitDialog()
            }
        }
    }

    /**
     * Every result hides the spinner. A successful cache fetch is tracked for deletion and opened
     * with isDownloaded false, because !asCache is false here. A successful download is marked in
     * the database and broadcast as GuideUpdatedEvent so other screens can refresh.
     */
    @Subscribe
    fun onGuideDownloadEvent(event: GuideDownloadEvent) {
        hideSpinner()
        if (event.isSuccess) {
            val guidePath = FilesPathUtils.getGuidePath(this, event.guideId)
            if (event.asCache) {
                // Add file to delete list and open in viewer
                val file = File(guidePath)
                filesToDelete.add(file)
                println("Guide ${file.name} cached")
                startActivity(PdfActivity.createFromInternalStorage(this, guidePath, PdfType.GUIDE, !event.asCache))
            } else {
                materialsManager?.setGuideDownloadedStatus(event.guideId, event.isSuccess, event.categoryId)?.let {
                    bus?.post(GuideUpdatedEvent(it))
                }
                println("Guide ${event.guideId} downloaded")
                Toast.makeText(this, this.getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            // A failed guide download hides the spinner, logs and tells the user, as for journals.
            println("event.isFailed")
            Toast.makeText(this, this.getString(R.string.whoops), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Journal counterpart of onGuideClick; it uses the journal path and PdfType.JOURNAL, and the
     * cache result arrives in onJournalDownloadEvent.
     */
    override fun onJournalClick(journalDB: JournalDB, categoryId: Int) {
        val journalPath = FilesPathUtils.getJournalPath(this, journalDB.id)
        val journalFile = File(journalPath)

        if (journalFile.exists()) {
            // Cached or downloaded
            startActivity(PdfActivity.createFromInternalStorage(this, journalPath, PdfType.JOURNAL, journalDB.isDownloaded))
        } else {
            // Start caching
            showSpinner()
            NetworkUtils.cachePdfFileFromUrl(this, journalDB, categoryId)
        }
    }

    /**
     * Mirrors onDownloadGuideClick for journals, using canDownloadJournal, the journal limit
     * dialog and JournalUpdatedEvent.
     */
    override fun onDownloadJournalClick(journalDB: JournalDB, categoryId: Int) {
        val journalPath = FilesPathUtils.getJournalPath(this, journalDB.id)
        val journalFile = File(journalPath)
        if (journalFile.exists()) {
            // File is cached or downloaded

            if (filesToDelete.contains(journalFile)) {
                // Download (from cache) if allowed
                if (canDownloadJournal()) {
                    filesToDelete.remove(journalFile)
                    materialsManager?.setJournalDownloadedStatus(journalDB.id, true, categoryId)?.let {
                        bus?.post(JournalUpdatedEvent(it))
                    }
                    println("Journal ${journalDB.id} downloaded")
                } else {
                    // Can't download anymore
                    showJournalLimitDialog()
                }
            } else {
                // File is downloaded
                Toast.makeText(this, this.getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            // Start downloading if allowed
            if (canDownloadJournal()) {
                showSpinner()
                NetworkUtils.downloadPdfFileFromUrl(this, journalDB, categoryId)
            } else {
                // Can't download anymore
                showJournalLimitDialog()
            }
        }
    }

    /**
     * Journal counterpart of onGuideDownloadEvent. On failure it only shows the whoops toast after
     * hiding the spinner.
     */
    @Subscribe
    fun onJournalDownloadEvent(event: JournalDownloadEvent) {
        hideSpinner()
        if (event.isSuccess) {
            val journalPath = FilesPathUtils.getJournalPath(this, event.journalId)
            if (event.asCache) {
                // Add file to delete list and open in viewer
                val file = File(journalPath)
                filesToDelete.add(file)
                println("Journal ${file.name} cached")
                startActivity(PdfActivity.createFromInternalStorage(this, journalPath, PdfType.JOURNAL, !event.asCache))
            } else {
                materialsManager?.setJournalDownloadedStatus(event.journalId, event.isSuccess, event.categoryId)?.let {
                    bus?.post(JournalUpdatedEvent(it))
                }
                println("Journal ${event.journalId} downloaded")
                Toast.makeText(this, this.getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, this.getString(R.string.whoops), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only NOT_DOWNLOADED meditations start a download. The count is compared strictly, so with a
     * limit resource of 3, counts 0–2 proceed and 3 shows the dialog. A null count, meaning no
     * manager, is also treated as over the limit.
     */
    @Subscribe
    fun onDownloadClick(event: MeditationDownloadClickEvent) {
        if (event.med.downloadedStatus == DownloadStatus.NOT_DOWNLOADED) {
            val count: Long? = materialsManager?.getAudioDownloadsCount()

            println("AUDIOS count = " + count)

            val maxCount = resources.getInteger(R.integer.max_audio_downloads_per_week)
            if (count != null && count < maxCount) {
                // Download audio
                NetworkUtils.downloadMeditationToInternalStorage(this, event.med)
            } else {
                // Can't download anymore. Show alert dialog
                UniversalDialogFragment.builder(this)
                        .title(R.string.download_limit_title)
                        .message(R.string.download_limit_message)
                        .cancelable(true)
                        .build()
                        .show(supportFragmentManager, "DOWNLOAD_LIMIT")
            }
        }
    }

    /**
     * Each status or progress change is stored first. When the manager returns the updated
     * meditation, lists are told via AudioUpdatedEvent and the player gets the fresh copy.
     */
    @Subscribe
    fun onAudioDownloadingStatusChanged(event: MeditationDownloadEvent) {
        materialsManager?.setAudioDownloadedStatus(event.medId, event.status, event.progress)?.let {
            bus?.post(AudioUpdatedEvent(event.medId))
            audioPlayingManager.updateMeditation(it)

        }
    }

    /**
     * Like and queue toggles follow the same store, broadcast and refresh-player path as download
     * status changes.
     */
    @Subscribe
    fun onMeditationLiked(event: MeditationLikedEvent) {
        materialsManager?.toggleLikeStatus(event.med)?.let {
            bus?.post(AudioUpdatedEvent(it.id))
            audioPlayingManager.updateMeditation(it)
        }

    }

    @Subscribe
    fun onMeditationQueued(event: MeditationQueuedEvent) {
        materialsManager?.toggleQueueStatus(event.med)?.let {
            bus?.post(AudioUpdatedEvent(it.id))
            audioPlayingManager.updateMeditation(it)
        }
    }

    /**
     * The spinner is shown before each PDF fetch and hidden by the matching download event
     * handler.
     */
    private fun showSpinner() {
        main_spinner.visibility = View.VISIBLE
    }

    private fun hideSpinner() {
        main_spinner.visibility = View.GONE
    }

    /**
     * A null count is treated as no downloads left. Otherwise a download is allowed while the
     * count is strictly below the guide limit resource.
     */
    private fun canDownloadGuide(): Boolean {
        val count: Long? = materialsManager?.getGuideDownloadsCount()
        val max = resources.getInteger(R.integer.max_guide_downloads_per_week)
        return count != null && count < max
    }

    /**
     * Same strict below-limit check as canDownloadGuide, using the journal count and the journal
     * limit resource.
     */
    private fun canDownloadJournal(): Boolean {
        val count: Long? = materialsManager?.getJournalDownloadCount()
        val max = resources.getInteger(R.integer.max_journal_downloads_per_week)
        return count != null && count < max
    }

    /**
     * Cancelable dialog shown when guide downloads have reached the weekly limit, under
     * TAG_DOWNLOAD_LIMIT.
     */
    private fun showGuideLimitDialog() {
        UniversalDialogFragment.builder(this)
                .title(R.string.guide_download_limit_title)
                .message(R.string.guide_download_limit_message)
                .cancelable(true)
                .build()
                .show(supportFragmentManager, TAG_DOWNLOAD_LIMIT)
    }

    private fun showJournalLimitDialog() {
        UniversalDialogFragment.builder(this)
                .title(R.string.journal_download_limit_title)
                .message(R.string.journal_download_limit_message)
                .cancelable(true)
                .build()
                .show(supportFragmentManager, TAG_DOWNLOAD_LIMIT)
    }

    // Audio event modes: 1 play, 2 pause, 3 stop, 4 completed. All but play post the progress to the server.
    @Subscribe
    fun onAudioStatusEvent(event: AudioStatusEvent) {

        // Play only logs. The other three modes also report progress, each with the event's audio
        // id and its total and current durations.
        when (event.eventMode) {
            AppConstants.EVENT_TYPE_PLAY -> {
                Log.d("event Mode :", "EVENT_TYPE_PLAY : ${event.audioID}")
            }
            AppConstants.EVENT_TYPE_PAUSE -> {
                Log.d("event Mode :", "EVENT_TYPE_PAUSE : ${event.audioID}")
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)
            }

            AppConstants.EVENT_TYPE_STOP -> {
                Log.d("event Mode :", "EVENT_TYPE_STOP : ${event.audioID}")
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)
            }
            AppConstants.EVENT_TYPE_COMPLETED -> {
                Log.d("event Mode :", "EVENT_TYPE_COMPLETED : ${event.audioID}")
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)
            }
        }
    }

    /**
     * Completion is an integer percentage rounded down: current 90,000 and total 300,000 give
     * 90,000×100/300,000 = 30. Minutes treat durations as milliseconds and floor, so 90,000
     * becomes 1. The call uses !! on the logged user. The request result is only logged, and the
     * subscription is handed to disposeOnDestroy.
     */
    private fun postAudioPlayingDataToServer(audioID: Int, audioTotalDuration: Int, audioCurrentDuration: Int) {
        val percentageCompleted = audioCurrentDuration * 100 / audioTotalDuration
        val params = HashMap<String, Any>()
        params["access_token"] = usersManager!!.loggedUser!!.accessToken
        params["material"] = audioID
        params["completion"] = percentageCompleted
        params["minutes"] = audioCurrentDuration / 60 / 1000

        val disposable = materialsManager
                ?.doPostHistoryMaterials(params)?.compose(applyDefaultSchedulers())?.subscribe(
                        { data -> Log.d("abc", "" + data) },
                        { throwable -> Log.d("abc", "error : " + throwable.localizedMessage) })
        disposeOnDestroy(disposable)
    }

}
