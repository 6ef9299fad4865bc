/*
 * Shows the trial-week screen, where two tabs each load one series of trial materials into an
 * audio list and a radio group picks the time filter for a meditated-time total fetched from the
 * server. onViewCreated selects the sleep-better tab first, wires the tab and radio listeners, and
 * fetches the total for the current filter. Event-bus handlers, registered only between onStart
 * and onStop, replace single items in the current AudioAdapter with their locally stored copies.
 * Each subscription is handed to disposeOnDestroy, and the series load is also kept in seriesLoad
 * so that a later tab tap disposes the earlier one.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.GuideUpdatedEvent
import com.cynolix.cynolix.data.events.JournalUpdatedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.adapters.AudioAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.MeditationListener

import io.reactivex.disposables.Disposable

import java.util.Calendar

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_trial_week.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_trial_week)
class TrialWeekFragment@Inject constructor(): BaseFragment() {

    /**
     * Filled by appComponent.inject in onCreate and null before that; every use goes through ?. so
     * a missing manager skips the work instead of throwing.
     */
    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    var i = 14
    var j = 7

    val cal = Calendar.getInstance()
    /**
     * Starts as FILTER_TYPE_ALL and is overwritten by each radio check just before the total is
     * fetched again.
     */
    private var filterType = FILTER_TYPE_ALL
    // The series load of the tab last tapped; a newer tap cancels it.
    private var seriesLoad: Disposable? = null

    companion object {

        /**
         * Passed unchanged as the filter argument of getHistoryMaterials.
         */
        private val FILTER_TYPE_ALL = "all"
        private val FILTER_TYPE_TODAY = "today"
        private val FILTER_TYPE_THIS_WEEK = "thisweek"
        private val FILTER_TYPE_THIS_MONTH = "thismonth"

        fun create(): TrialWeekFragment {
            return TrialWeekFragment()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads both managers on its first load.
        appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sleep-better tab is highlighted and loaded (type 0) before any click listener
        // exists, so the screen opens on that series.
        onTabSleepBetterClicked()
        initLinearTabs()
        doFetchDataFromServer(filterType)
        initRadioButtonState()
    }

    private fun initLinearTabs() {
        llSleepBetterTab.setOnClickListener {
            onTabSleepBetterClicked()
        }

        llFeelMotivatedTab.setOnClickListener {
            onTabFeelMotivatedClicked()
        }
    }

    private fun onTabFeelMotivatedClicked() {
        // context!! throws if the fragment is detached; the listeners are only reachable while the
        // view exists.
        llFeelMotivatedTab.setBackgroundColor(ContextCompat.getColor(context!!, R.color.selected_tab_background_color))
        llSleepBetterTab.setBackgroundColor(ContextCompat.getColor(context!!, R.color.default_tab_background_color))
        loadData(true, false, (activity as TrialActivity).current_week(), show = false, type = 1)
    }

    private fun onTabSleepBetterClicked() {
        llSleepBetterTab.setBackgroundColor(ContextCompat.getColor(context!!, R.color.selected_tab_background_color))
        llFeelMotivatedTab.setBackgroundColor(ContextCompat.getColor(context!!, R.color.default_tab_background_color))
        loadData(true, false, (activity as TrialActivity).current_week(), show = false, type = 0)
    }

    private fun initRadioButtonState(){
        // An id outside the four cases keeps the previous filterType, but the total is still
        // fetched again.
        rgFilter.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAll -> { filterType = FILTER_TYPE_ALL }
                R.id.rbThisMonth -> { filterType = FILTER_TYPE_THIS_MONTH }
                R.id.rbThisWeek -> { filterType = FILTER_TYPE_THIS_WEEK }
                R.id.rbToday -> { filterType = FILTER_TYPE_TODAY }
            }
            doFetchDataFromServer(filterType)
        }
    }

    private fun doFetchDataFromServer(filterType: String) {
        // With nobody logged in nothing is fetched, as in loadData. The last argument is always 0
        // here.
        val user = usersManager?.loggedUser ?: return
        // If materialsManager is null, disposable is null and that null is what goes to
        // disposeOnDestroy.
        val disposable = materialsManager?.getHistoryMaterials(user.accessToken, filterType, 0)
                ?.compose(applyDefaultSchedulers())
                ?.subscribe({ result ->
                    updateTotalHours(result.total_minutes)
                }, {error ->
            Log.d("abc",  "error : "+error.localizedMessage)
                    // A failed fetch shows the same zero total as an empty result.
                    updateTotalHours(0)
                })
        disposeOnDestroy(disposable)
    }

    private fun updateTotalHours(totalMinutes: Int?){
        // Zero or null leaves llElapsedTime's visibility unchanged; only a non-zero total makes it
        // VISIBLE.
        if(totalMinutes == null || totalMinutes == 0){
            tvElapsedTime.text  = "Time Meditated: 0H:0M"
        }else{
            llElapsedTime.visibility = View.VISIBLE
            // Minutes split into hours and remainder, e.g. 135 gives 135 / 60 = 2 and 135 % 60 =
            // 15, shown as 2H:15M.
            tvElapsedTime.text  = "Time Meditated: "+ (totalMinutes / 60)+"H:"+(totalMinutes %60)+"M"
        }
    }

    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        val adapter = audio_recycler_view.adapter
        // Acts only when the current adapter already holds this meditation; the fresh copy comes
        // from local storage, and a null lookup leaves the list as is.
        if (adapter is AudioAdapter && adapter.haveMeditation(event.medId)) {
            val medDb = materialsManager?.getMeditationByIdLocal(event.medId)
            if (medDb != null) {
                adapter.updateMeditation(medDb)
                // Refreshes the whole list, not just the changed row.
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onGuideUpdate(event: GuideUpdatedEvent) {
        val adapter = audio_recycler_view.adapter
        if (adapter is AudioAdapter && adapter.haveGuide(event.guide.id)) {
            val guideDb = materialsManager?.getGuideByIdLocal(event.guide.id)
            if (guideDb != null) {
                adapter.updateGuide(guideDb)
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onJournalUpdate(event: JournalUpdatedEvent) {
        val adapter = audio_recycler_view.adapter
        if (adapter is AudioAdapter && adapter.haveJournal(event.journal.id)) {
            val journalDb = materialsManager?.getJournalByIdLocal(event.journal.id)
            if (journalDb != null) {
                adapter.updateJournal(journalDb)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so the handlers, which touch audio_recycler_view, only
        // run while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    // type 0 loads the sleep-better series, 1 the feel-motivated series
    private fun loadData(withSpinner: Boolean, local: Boolean, date: Long, show: Boolean, type: Int) {
        val user = usersManager?.loggedUser
        if (user != null) {
            if (withSpinner) {
                spinner.visibility = View.VISIBLE
            }

            // Set inside flatMap once the series arrives, so both callbacks can read them; if the
            // series call fails first, they keep these initial values.
            var categoryId = 0
            var categoryTitle = ""
            // Cancels the previous tab's load so a slower earlier response cannot replace the list
            // of the tab tapped last.
            seriesLoad?.dispose()
            val disposable = materialsManager?.getTrialWeekSeries(user, type)
                    ?.flatMap {
                        categoryId = it.categoryId
                        categoryTitle = it.title
                        materialsManager?.getTrialMaterialsBySeriesDb(user, it)
                    }
                    ?.compose(applyDefaultErrorHandlers(usersManager, true, false) { loadData(withSpinner, local, date, false, type) })
                    ?.compose(applyDefaultSchedulers())
                    ?.subscribe({ content ->
                        spinner.visibility = View.INVISIBLE
                        initRecyclerView(content, categoryTitle, categoryId, show)
                    }, { error ->
                        spinner.visibility = View.INVISIBLE
                        // On failure the list is rebuilt from an empty MaterialDB, so the previous
                        // tab's items do not stay on screen.
                        initRecyclerView(MaterialDB(), categoryTitle, categoryId, show)
                        Log.e("WeekFragment", "Can not get this week meditations. " + error?.localizedMessage)
                    })
            seriesLoad = disposable
            disposeOnDestroy(disposable)
        }
    }

    private fun initRecyclerView(material: MaterialDB, categoryTitle: String, categoryId: Int, show: Boolean) {
        // Every branch builds an AudioAdapter with the same arguments, so the adapter depends on
        // material and categoryId, not on show.
        val adapter = if (material.id == -1 && !show) {
            AudioAdapter(context!!, categoryId, material, (baseActivity as TrialActivity) as MeditationListener, null, true)
        } else if (show) {
            AudioAdapter(context!!, categoryId, material, (baseActivity as TrialActivity) as MeditationListener, null, true)
        } else {
            AudioAdapter(context!!, categoryId, material, (baseActivity as TrialActivity) as MeditationListener, null, true)
        }
        // The title is set before the adapter is attached to the list.
        adapter.updateCategoryTitle(categoryTitle)
        audio_recycler_view.adapter = adapter
    }
}
