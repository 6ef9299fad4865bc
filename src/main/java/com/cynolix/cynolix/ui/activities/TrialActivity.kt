/*
 * Runs a drawer screen whose toolbar button only opens a subscription dialog. It swaps content
 * fragments from drawer items and acts as the MeditationListener that fragments call for playback,
 * guides and journals. Guide and journal PDFs follow two paths through NetworkUtils: opening an
 * absent file caches it and the matching download event then opens it, while a download click
 * checks a weekly limit and the event marks the item downloaded. Cached files sit in filesToDelete
 * until onDestroy removes them, unless a later download click takes one off that list. Meditation
 * changes go through MaterialsManager, are re-posted as AudioUpdatedEvent and pushed into the
 * shared AudioPlayingManager.
 */
package com.cynolix.cynolix.ui.activities

import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.TaskStackBuilder
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.graphics.drawable.DrawerArrowDrawable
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
import com.cynolix.cynolix.data.types.TrialTabType
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.fragments.main.TrialRootFragment
import com.cynolix.cynolix.ui.fragments.more.AccountFragment
import com.cynolix.cynolix.ui.fragments.more.AddSomeTeaFragment
import com.cynolix.cynolix.ui.fragments.more.FaqFragment
import com.cynolix.cynolix.ui.fragments.more.MeetMaryFragment
import com.cynolix.cynolix.ui.fragments.more.TrialGuidesJournalsFragment
import com.cynolix.cynolix.ui.fragments.more.TrialManageMeditationsFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.utils.AppConstants
import com.cynolix.cynolix.utils.FilesPathUtils
import com.cynolix.cynolix.utils.NetworkUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_drawer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.activity_drawer)
class TrialActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, TabLayout.OnTabSelectedListener,
    MeditationListener {

    companion object Factory {
        /**
         * Builds the launch intent; CLEAR_TASK together with NEW_TASK drops the activities already
         * in the task, so this screen starts as its root and back leaves the app.
         */
        fun create(context: Context): Intent {
            val intent = Intent(context, TrialActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    /**
     * Filled by appComponent.inject in onCreate and null before that, which is why every use of
     * the bus goes through a safe call.
     */
    @Inject
    @JvmField
    var bus: EventBus? = null

    /**
     * Supplies the download counts and the updated guide, journal and meditation records that get
     * re-posted on the bus; when it is null, the count is null and every limit check refuses the
     * download.
     */
    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    /**
     * Gives the logged-in user for the header email, logout, the free-trial button and the
     * progress report; postAudioPlayingDataToServer asserts that both it and its user are
     * non-null.
     */
    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    /**
     * A single shared player object; onStart hands it the on-screen widget and a weak reference to
     * this activity, and onDestroy releases it.
     */
    private var audioPlayingManager: AudioPlayingManager = AudioPlayingManager
    // Cached PDF files that are removed when the activity is destroyed
    private var filesToDelete: MutableList<File> = mutableListOf()
    private val TAG_DOWNLOAD_LIMIT = "download limit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before any later line reads bus, materialsManager or usersManager,
        // or they would all still be null.
        appComponent.inject(this)

        setSupportActionBar(toolbar)
        showFreeTrialButton(true)
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        // Locked closed, the drawer cannot be opened by a swipe.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        toggle.syncState()
        val arrowDrawable = DrawerArrowDrawable(this)
        toggle.setHomeAsUpIndicator(arrowDrawable)
        // With the drawer indicator off, the toolbar shows the arrow drawable instead. Its clicks
        // reach the listener below, which shows the subscription dialog rather than opening the
        // drawer.
        toggle.isDrawerIndicatorEnabled = false
        toggle.setToolbarNavigationClickListener {
            UniversalDialogFragment
                .builder(this)
                .cancelable(true)
                .title(R.string.app_name)
                .message(R.string.subscription_popup_message)
                .build()
                .show(supportFragmentManager, "tag")
        }
        // A null tint list keeps each menu icon in its own colours instead of tinting them all.
        nav_view.itemIconTintList = null
        prefManager?.apply {
            if (!isTourShowed) {
                // The flag is saved before the tour starts, so the tour is launched only on the
                // first creation while isTourShowed is false.
                prefManager?.setTourShowingFlag(true)
                startActivity(TourActivity.create(this@TrialActivity))
            }
        }

        val loggedUser = usersManager?.loggedUser

        // Does nothing when the user read just above is null. Otherwise it starts the authenticate
        // screen with the in-app screen stacked on top, so pressing back from the in-app screen
        // lands on authentication.
        btnFreeTrail.setOnClickListener {
            loggedUser?.let {
                TaskStackBuilder
                    .create(this@TrialActivity)
                    .addNextIntent(AuthenticateActivity.create(this@TrialActivity))
                    .addNextIntent(InAppActivity.create(this@TrialActivity))
                    .startActivities()
            }
        }
    }


    /**
     * Returns epoch seconds for the moment seven days before now, e.g. now at 1,000,000 s gives
     * 1,000,000 − 604,800 = 395,200.
     */
    fun current_week(): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -7)
        val dateInMilliseconds = cal.timeInMillis
        return TimeUnit.MILLISECONDS.toSeconds(dateInMilliseconds)

    }

    private fun showFreeTrialButton(isShow: Boolean) {
        btnFreeTrail.visibility = if (isShow)
            View.VISIBLE
        else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means bus events reach the @Subscribe
        // handlers only while the activity is started.
        bus?.register(this)
        audioPlayingManager.setAudioPlayerWidget(audio_player_widget, WeakReference(this))
    }

    override fun onStop() {
        super.onStop()
        bus?.unregister(this)
    }

    override fun onDestroy() {
        // Each cached PDF is deleted before the player is released and the base class is
        // destroyed.
        filesToDelete.forEach {
            it.delete()
            println("File ${it.name} deleted")
        }
        audioPlayingManager.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        nav_view.setNavigationItemSelectedListener(this)
        val fragmentManager = supportFragmentManager
        // A new root fragment on the this-week tab is shown only when the back stack has no
        // entries.
        if (fragmentManager.backStackEntryCount == 0) {
            showFragment(TrialRootFragment.create(TrialTabType.THIS_WEEK))
        }

        val loggedUser = usersManager?.loggedUser
        // The email goes into the first header view of the navigation view, and only when a user
        // is logged in.
        loggedUser?.let { user ->
            val tv = nav_view.getHeaderView(0).findViewById<TextView>(R.id.logged_user_email)
            tv.text = user.email
        }
    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_this_week -> {
                val fragmentManager = supportFragmentManager
                // Looks for an existing fragment whose tag equals TrialRootFragment's simple class
                // name. If one is found, it switches that fragment's tab and returns early after
                // closing the drawer itself.
                for (fragment in fragmentManager.fragments) {
                    if (fragment.tag == TrialRootFragment::class.java.simpleName) {
                        (fragment as TrialRootFragment).openTab(TrialTabType.THIS_WEEK)
                        drawer_layout.closeDrawer(GravityCompat.START)
                        return true
                    }
                }
                // Reached only when no tagged root fragment exists, so a fresh one is shown on the
                // this-week tab.
                showFragment(TrialRootFragment.create(TrialTabType.THIS_WEEK))
            }
            R.id.nav_queue -> {
                showFragment(TrialManageMeditationsFragment.create("queue"))
            }
            R.id.nav_favorites -> {
                showFragment(TrialManageMeditationsFragment.create("favorites"))
            }

            R.id.nav_downloads -> {
                showFragment(TrialManageMeditationsFragment.create("downloads"))
            }
            R.id.nav_track_progress -> {
                startActivity(InAppActivity.create(this))
            }
            R.id.nav_journals_and_guides -> {
                showFragment(TrialGuidesJournalsFragment.create())
            }
            R.id.nav_terms -> {
                val uri = Uri.parse("https://www.vendor.example/pages/terms-of-use")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            R.id.nav_add_some_tea -> {
                showFragment(AddSomeTeaFragment.create())
            }
            R.id.nav_account -> {
                showFragment(AccountFragment.create())
            }
            R.id.nav_meet -> {
                showFragment(MeetMaryFragment.create())
            }
            R.id.nav_faq -> {
                showFragment(FaqFragment.create())
            }
            R.id.nav_tour -> {
                startActivity(TourActivity.create(this))
            }
            R.id.nav_logout -> {
                // Logout runs only when a user is logged in: it logs an analytics event, removes
                // the user and opens authentication. With no user, the drawer just closes.
                usersManager?.loggedUser?.let {
                    FirebaseAnalytics.getInstance(this).logEvent("logout", null)
                    usersManager?.removeUser(it)
                    startActivity(AuthenticateActivity.create(this))
                }
            }
        }
        // Every branch except the early return in nav_this_week ends here, and returning true
        // marks the item as selected.
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Tab position doubles as the index of the navigation menu item, so the tab and drawer
        // selections stay in step. Reselecting tab 0 also shows a new root fragment on the
        // this-week tab.
        if (!nav_view.menu.getItem(tab!!.position).isChecked) {
            nav_view.menu.getItem(tab.position).isChecked = true
        }
        if (tab.position == 0) {
            showFragment(TrialRootFragment.create(TrialTabType.THIS_WEEK))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Only syncs the checked drawer item; unlike reselection, it shows no fragment.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (!nav_view.menu.getItem(tab!!.position).isChecked) {
            nav_view.menu.getItem(tab.position).isChecked = true
        }
    }

    override fun onMeditationClick(meditations: List<MeditationDB>, position: Int) {
        // The series id is saved before playback starts, so it is stored even when
        // initAndStartWithPos throws and handleNetworkError runs instead.
        prefManager?.apply { setLastPlayedSeriesId(meditations[position].series_id) }
        try {
            audioPlayingManager.initAndStartWithPos(meditations, position)
        } catch (e: NetworkErrorException) {
            handleNetworkError()
        }
    }
    /**
     * A file already on disk opens at once, and it is shareable only if the guide is marked
     * downloaded. Otherwise the file is fetched as a cache copy, and onGuideDownloadEvent opens it
     * when the event arrives.
     */
    override fun onGuideClick(guideDB: GuideDB, categoryId: Int) {
        val path = FilesPathUtils.getGuidePath(this, guideDB.id!!)
        val file = File(path)
        if (file.exists()) {
            startActivity(PdfActivity.createFromInternalStorage(this, path,
                type = PdfType.GUIDE, shareable = guideDB.isDownloaded))
        } else {
            showSpinner()
            NetworkUtils.cachePdfFileFromUrl(this, guideDB, categoryId)
        }
    }

    /**
     * There are three cases. A cached file (one in filesToDelete) is promoted to a download in
     * place when under the limit. A file that exists but is not cached only gets the "downloaded"
     * toast. A missing file is downloaded when under the limit and finished in
     * onGuideDownloadEvent.
     */
    override fun onDownloadGuideClick(guideDB: GuideDB, categoryId: Int) {
        val path = FilesPathUtils.getGuidePath(this, guideDB.id!!)
        val file = File(path)
        if (file.exists()) {
            if (filesToDelete.contains(file)) {
                if (canDownloadGuide()) {
                    // Taking the file off the list keeps onDestroy from deleting it, so the cached
                    // copy becomes the downloaded one without a new network call.
                    filesToDelete.remove(file)
                    val updatedGuide =
                        materialsManager?.setGuideDownloadedStatus(guideDB.id!!, true, categoryId)
                    updatedGuide?.let { bus?.post(GuideUpdatedEvent(it)) }
                    println("Guide ${guideDB.id} downloaded")
                } else {
                    showGuideLimitDialog()
                }
            } else {
                Toast.makeText(this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            if (canDownloadGuide()) {
                showSpinner()
                NetworkUtils.downloadPdfFileFromUrl(this, guideDB, categoryId)
            } else {
                showGuideLimitDialog()
            }
        }
    }

    @Subscribe
    fun onGuideDownloadEvent(event: GuideDownloadEvent) {
        // The spinner is hidden first, so it goes away on success and on failure alike.
        hideSpinner()
        if (event.isSuccess) {
            val path = FilesPathUtils.getGuidePath(this, event.guideId)
            // A cached copy is queued for deletion on destroy and opened at once. shareable is
            // always false on this branch because asCache is true.
            if (event.asCache) {
                val file = File(path)
                filesToDelete.add(file)
                println("Guide ${file.name} cached")

                startActivity(
                    PdfActivity.createFromInternalStorage(this, path,
                        type = PdfType.GUIDE, shareable = !event.asCache)
                )

            } else {
                // On this branch event.isSuccess is always true, so the guide is always marked
                // downloaded before the update event is posted to listeners.
                val newGuide =
                    materialsManager?.setGuideDownloadedStatus(
                        event.guideId,
                        event.isSuccess,
                        event.categoryId
                    )
                newGuide?.let { bus?.post(GuideUpdatedEvent(it)) }
                println("Guide ${event.guideId} downloaded")

                Toast.makeText(this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show()

            }
        } else {
            println("event.isFailed")
            Toast.makeText(this, getString(R.string.whoops), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Works the same way as onGuideClick, but uses the journal path and PDF type, and its result
     * arrives as a JournalDownloadEvent.
     */
    override fun onJournalClick(journalDB: JournalDB, categoryId: Int) {
        val path = FilesPathUtils.getJournalPath(this, journalDB.id!!)
        val file = File(path)
        if (file.exists()) {
            startActivity(PdfActivity.createFromInternalStorage(this, path, type = PdfType.JOURNAL,
                shareable = journalDB.isDownloaded))
        } else {
            showSpinner()
            NetworkUtils.cachePdfFileFromUrl(this, journalDB, categoryId)
        }
    }

    /**
     * Follows the same three cases as onDownloadGuideClick, using the journal limit, the journal
     * status setter and JournalUpdatedEvent.
     */
    override fun onDownloadJournalClick(journalDB: JournalDB, categoryId: Int) {
        val path = FilesPathUtils.getJournalPath(this, journalDB.id!!)
        val file = File(path)
        if (file.exists()) {
            if (filesToDelete.contains(file)) {
                if (canDownloadJournal()) {
                    filesToDelete.remove(file)
                    val updatedJournal =
                        materialsManager?.setJournalDownloadedStatus(journalDB.id!!, true, categoryId)
                    updatedJournal?.let { bus?.post(JournalUpdatedEvent(it)) }
                    println("Journal ${journalDB.id} downloaded")
                } else {
                    showJournalLimitDialog()
                }
            } else {
                Toast.makeText(this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
            }
        } else {
            if (canDownloadJournal()) {
                showSpinner()
                NetworkUtils.downloadPdfFileFromUrl(this, journalDB, categoryId)
            } else {
                showJournalLimitDialog()
            }
        }
    }

    @Subscribe
    fun onJournalDownloadEvent(event: JournalDownloadEvent) {
        // Matches onGuideDownloadEvent: on success a cached copy is queued for deletion and opened
        // unshareable, while a full download is marked downloaded and announced.
        hideSpinner()
        if (event.isSuccess) {
            val path = FilesPathUtils.getJournalPath(this, event.journalId)
            if (event.asCache) {
                val file = File(path)
                filesToDelete.add(file)
                println("Journal ${file.name} cached")
                startActivity(PdfActivity.createFromInternalStorage(this, path, type = PdfType.JOURNAL,
                    shareable = !event.asCache))
            } else {
                val newJournal =
                    materialsManager?.setJournalDownloadedStatus(event.journalId, event.isSuccess, event.categoryId)
                newJournal?.let { bus?.post(JournalUpdatedEvent(it)) }
                println("Journal ${event.journalId} downloaded")
                Toast.makeText(this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show()

            }
        } else {
            Toast.makeText(this, getString(R.string.whoops), Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe
    fun onDownloadClick(event: MeditationDownloadClickEvent) {
        // Only a NOT_DOWNLOADED meditation is handled, so clicks in any other status are ignored.
        // Under the weekly limit the download starts. For example, with a limit of 3, a count of 2
        // downloads and a count of 3 shows the dialog.
        if (event.med.downloadedStatus == DownloadStatus.NOT_DOWNLOADED) {
            val count = materialsManager?.getAudioDownloadsCount()
            println("AUDIOS count = $count")
            if (count != null && count < resources.getInteger(R.integer.max_audio_downloads_per_week)) {
                NetworkUtils.downloadMeditationToInternalStorage(this, event.med)
            } else {
                UniversalDialogFragment.builder(this)
                    .title(R.string.download_limit_title)
                    .message(R.string.download_limit_message)
                    .cancelable(true)
                    .build()
                    .show(supportFragmentManager, "DOWNLOAD_LIMIT")
            }
        }
    }

    @Subscribe
    fun onAudioDownloadingStatusChanged(event: MeditationDownloadEvent) {
        // Saves each status and progress report. When the manager returns a record, lists are told
        // through AudioUpdatedEvent and the player gets the fresh copy; a null result updates
        // nothing.
        val updated = materialsManager?.setAudioDownloadedStatus(event.medId, event.status, event.progress)
        if (updated != null) {
            bus?.post(AudioUpdatedEvent(event.medId))
            audioPlayingManager.updateMeditation(updated)
        }
    }

    @Subscribe
    fun onMeditationLiked(event: MeditationLikedEvent) {
        // Like toggling follows the same save, re-post and player-update sequence as download
        // status changes.
        val updated = materialsManager?.toggleLikeStatus(event.med)
        if (updated != null) {
            bus?.post(AudioUpdatedEvent(updated.id))
            audioPlayingManager.updateMeditation(updated)
        }
    }

    @Subscribe
    fun onMeditationQueued(event: MeditationQueuedEvent) {
        // Queue toggling follows the same save, re-post and player-update sequence.
        val updated = materialsManager?.toggleQueueStatus(event.med)
        if (updated != null) {
            bus?.post(AudioUpdatedEvent(updated.id))
            audioPlayingManager.updateMeditation(updated)
        }
    }

    private fun showSpinner() {
        // The spinner is shown before each PDF cache or download call and hidden by the matching
        // download event handler.
        val spinner = main_spinner
        spinner.visibility = View.VISIBLE
    }

    private fun hideSpinner() {
        val spinner = main_spinner
        spinner.visibility = View.GONE
    }

    private fun canDownloadGuide(): Boolean {
        val count = materialsManager?.getGuideDownloadsCount()
        val maxGuides = resources.getInteger(R.integer.max_guide_downloads_per_week)
        // A strict less-than check: with a maximum of 5, a count of 4 allows a download and 5
        // refuses it. A null count refuses it too.
        return count != null && count < maxGuides

    }

    private fun canDownloadJournal(): Boolean {
        val count = materialsManager?.getJournalDownloadCount()
        val maxJournals = resources.getInteger(R.integer.max_journal_downloads_per_week)
        // Same rule as canDownloadGuide, but it uses the journal count and the journal maximum.
        return count != null && count < maxJournals
    }

    private fun showGuideLimitDialog() {
        // Shown whenever a guide download is refused because canDownloadGuide returned false.
        UniversalDialogFragment.builder(this)
            .title(R.string.guide_download_limit_title)
            .message(R.string.guide_download_limit_message)
            .cancelable(true)
            .build()
            .show(supportFragmentManager, DrawerActivity.TAG_DOWNLOAD_LIMIT)
    }

    private fun showJournalLimitDialog() {
        // Shown whenever a journal download is refused because canDownloadJournal returned false.
        UniversalDialogFragment.builder(this)
            .title(R.string.journal_download_limit_title)
            .message(R.string.journal_download_limit_message)
            .cancelable(true)
            .build()
            .show(supportFragmentManager, DrawerActivity.TAG_DOWNLOAD_LIMIT)
    }

    @Subscribe
    fun onAudioStatusEvent(event: AudioStatusEvent) {
        // Play is only logged. Pause, stop and completion each report progress to the server, and
        // any other mode is ignored.
        when (event.eventMode) {
            AppConstants.EVENT_TYPE_PLAY -> {
                Log.d("event Mode :", "EVENT_TYPE_PLAY : " + event.audioID)
            }

            AppConstants.EVENT_TYPE_PAUSE -> {
                Log.d("event Mode :", "EVENT_TYPE_PAUSE : " + event.audioID)
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)

            }
            AppConstants.EVENT_TYPE_STOP -> {
                Log.d("event Mode :", "EVENT_TYPE_STOP : " + event.audioID)
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)

            }
            AppConstants.EVENT_TYPE_COMPLETED -> {
                Log.d("event Mode :", "EVENT_TYPE_COMPLETED : " + event.audioID)
                postAudioPlayingDataToServer(event.audioID, event.totalDuration, event.currentDuration)

            }
        }
    }

    private fun postAudioPlayingDataToServer(audioID: Int, audioTotalDuration: Int, audioCurrentDuration: Int) {
        // Treats the durations as milliseconds, as the division by 1000 and 60 shows. For example,
        // 90,000 of 600,000 gives 90,000 × 100 / 600,000 = 15 percent. Integer division truncates,
        // so the minutes come to 90,000 / 1000 / 60 = 1.
        val percentageCompleted = audioCurrentDuration * 100 / audioTotalDuration
        val map = HashMap<String, Any>()
        val loggedUser = usersManager!!.loggedUser!!
        map["access_token"] = loggedUser.accessToken
        map["material"] = audioID
        map["completion"] = percentageCompleted
        map["minutes"] = audioCurrentDuration / 1000  / 60
        // The request runs on the default schedulers, and both its result and any error are only
        // logged.
        val disposable = materialsManager?.doPostHistoryMaterials(map)
            ?.compose(applyDefaultSchedulers())
            ?.subscribe(
                {
                    Log.d("abc", "" + it)
                },
                { throwable ->
                    Log.d("abc", "error : " + throwable.localizedMessage)
                }
            )
        // The subscription is handed to disposeOnDestroy so it is tied to this activity's
        // destruction.
        disposeOnDestroy(disposable)
    }
}
