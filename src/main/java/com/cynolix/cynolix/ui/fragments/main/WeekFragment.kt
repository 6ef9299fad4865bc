/*
 * Shows one week's meditation series in a list, with a total of time meditated for a chosen
 * period. Once the view exists, it loads the week from the activity's current_week value, fetches
 * the total for the current filter, and wires the radio group so each change fetches the total
 * again. loadData turns a series into its materials and passes them to initRecyclerView, which
 * replaces the list adapter. The action-bar item loads an earlier week on each press. While the
 * fragment is started, EventBus update events refresh matching items in the current adapter from
 * local data.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.SeriesDB
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.GuideUpdatedEvent
import com.cynolix.cynolix.data.events.JournalUpdatedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.AudioAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@Layout(id = R.layout.fragment_week)
class WeekFragment @Inject constructor() : BaseFragment() {
    /**
     * Days to subtract from today on the next action_one press. It starts at 14 and grows by 7
     * after each press, so presses go 14, 21, 28 days back.
     */
    var daysBack = 14
    var j = 7

    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    @Inject
    @JvmField
    var usersManager: UsersManager? = null
    /**
     * History filter sent with each total-time request. It starts as "all" and is replaced only by
     * the radio listener.
     */
    private var filterType: String = FILTER_TYPE_ALL



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onViewCreated reads both managers. If they stayed
        // null, the safe calls would make every load do nothing.
        appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        val currentWeek = (activity as DrawerActivity).current_week()
        // Both branches make the same call: a network load (local false) with the spinner on and
        // show false.
        if (currentWeek.equals(0.toLong())) {
            this.loadData(true, false, currentWeek,false)
        } else {
            this.loadData(true, false, currentWeek,false)
        }
        doFetchDataFromServer(filterType)
        initRadioButtonState()
    }

    private fun initRadioButtonState() {
        val rgFilter:RadioGroup = view!!.findViewById(R.id.rgFilter)
        rgFilter.setOnCheckedChangeListener{ _: RadioGroup, checkedId: Int ->
            filterType = when(checkedId){
                R.id.rbToday -> FILTER_TYPE_TODAY
                R.id.rbThisWeek -> FILTER_TYPE_THIS_WEEK
                R.id.rbThisMonth -> FILTER_TYPE_THIS_MONTH
                R.id.rbAll -> FILTER_TYPE_ALL
                else -> filterType
            }
            doFetchDataFromServer(filterType)
        }
    }

    private fun doFetchDataFromServer(filterType: String) {
        // With nobody logged in nothing is fetched, as in loadData.
        val user = usersManager?.loggedUser ?: return
        // Only total_minutes from the result is used. Any error also shows zero, so a failed
        // request looks the same as having no history.
        disposeOnDestroy(materialsManager?.getHistoryMaterials(user.accessToken, filterType,0)
                ?.compose(applyDefaultSchedulers())
                ?.subscribe({
                    updateTotalHours(it.total_minutes)
                }, {
                    Log.d("abc", "error : ${it.localizedMessage}")
                    updateTotalHours(0)
                }))
    }

    /**
     * Splits minutes into hours and leftover minutes, so 125 shows as "2H:5M". The zero branch
     * leaves llElapsedTime's visibility unchanged, whether it was set by the layout or by an
     * earlier nonzero result.
     */
    private fun updateTotalHours(minutes: Int?) {
        if (minutes == null || minutes == 0){
            view!!.findViewById<TextView>(R.id.tvElapsedTime).text = "Time Meditated: 0H:0M"
        }else{
            view!!.findViewById<LinearLayout>(R.id.llElapsedTime).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvElapsedTime).text = "Time Meditated: ${minutes/60}H:${minutes%60}M"
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.button_action_bar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val user = usersManager?.loggedUser
        // With no logged-in user daysBack stays unchanged.
        if (id == R.id.action_one && user != null) {
            // Step back daysBack days from today; the next click goes one week further
            val cal = Calendar.getInstance()
            // With daysBack at 14, this moves the calendar two weeks back from now. The next press
            // uses 21.
            cal.add(Calendar.DAY_OF_YEAR, -daysBack)
            daysBack += 7
            val dateInMilliseconds = cal.timeInMillis
            // getThisWeekSeries is given the date as epoch seconds, not milliseconds.
            val date = TimeUnit.MILLISECONDS.toSeconds(dateInMilliseconds)
            // show is true here, so the list is rebuilt with TYPE_HEADER_3.
            loadData(true, false, date, true)
            println(daysBack)
        } else {
            super.onOptionsItemSelected(item)
        }
        // Returns true for every item, even one handed to super, so super's result is ignored.
        return true
    }

    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        // Acts only when the current adapter is an AudioAdapter that holds this meditation. It
        // swaps in the locally stored copy and then redraws the whole list.
        val adapter = view!!.findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveMeditation(event.medId)) {
            materialsManager?.getMeditationByIdLocal(event.medId)?.let {
                adapter.updateMeditation(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onGuideUpdate(event: GuideUpdatedEvent) {
        // Same pattern as onAudioUpdate, keyed by the guide id.
        val adapter = view!!.findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveGuide(event.guide.id)) {
            materialsManager?.getGuideByIdLocal(event.guide.id)?.let {
                adapter.updateGuide(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onJournalUpdate(event: JournalUpdatedEvent) {
        // Same pattern as onAudioUpdate, keyed by the journal id.
        val adapter = view!!.findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveJournal(event.journal.id)) {
            materialsManager?.getJournalByIdLocal(event.journal.id)?.let {
                adapter.updateJournal(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the update handlers run only between
        // these two calls, while the view's list can be looked up.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * withSpinner shows the spinner, and local picks the local series source, which ignores date.
     * show is passed on to decide the header. Nothing happens when no user is logged in.
     */
    private fun loadData(withSpinner: Boolean, local: Boolean, date: Long, show: Boolean) {
        val user = usersManager?.loggedUser
        var seriesObservable: Observable<SeriesDB>? = null
        // These keep -1 and an empty title if no series is emitted, for example when the series
        // request fails before flatMap runs.
        var categoryId = -1
        var categoryTitle: String = ""
        if (user != null) {
            if (withSpinner) view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.VISIBLE

            if (local) {
                seriesObservable = materialsManager?.getThisWeekSeriesLocal()
            } else {
                seriesObservable = materialsManager?.getThisWeekSeries(user, date)
            }

            // applyDefaultErrorHandlers is given a lambda that repeats this same call with the
            // same four arguments.
            disposeOnDestroy(seriesObservable?.flatMap { series ->
                categoryId = series.categoryId
                categoryTitle = series.title
                materialsManager?.getMaterialsBySeriesDb(user, series)
            }?.compose(applyDefaultErrorHandlers(usersManager, true, true) { loadData(withSpinner, local, date, show) })
                    ?.compose(applyDefaultSchedulers())
                    ?.subscribe(
                            { material ->
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                                initRecyclerView(material, categoryTitle, categoryId, show)
                            },
                            {
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                                // On error the list is still rebuilt, with an empty MaterialDB and
                                // whatever category values were captured.
                                initRecyclerView(MaterialDB(), categoryTitle, categoryId, show)
                                Log.e("WeekFragment", "Can not get this week meditations. ${it?.localizedMessage}")
                            })
            )
        }
    }

    private fun initRecyclerView(material: MaterialDB, categoryTitle: String, categoryId: Int, show: Boolean) {
        val adapter: AudioAdapter
        // Adapter choice: with show set, headerType is TYPE_HEADER_3. With an id of -1 and no
        // show, there is no header. Otherwise headerType is TYPE_HEADER_1.
        if (material.id == -1 && !show){
            adapter = AudioAdapter(context!!, categoryId, material, baseActivity as DrawerActivity, withComingUp = true)
        }else if (show){
            adapter = AudioAdapter(context!!, categoryId, material, baseActivity as DrawerActivity, headerType = AudioAdapter.TYPE_HEADER_3, withComingUp = true)
        }else{
            adapter = AudioAdapter(context!!, categoryId, material, baseActivity as DrawerActivity, headerType = AudioAdapter.TYPE_HEADER_1, withComingUp = true)
        }
        // The title is set before the adapter is attached to the list.
        adapter.updateCategoryTitle(categoryTitle)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.audio_recycler_view)
        // This replaces any previous adapter, so later update events check the new one.
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Builds an instance without injection; the managers are filled in onCreate.
         */
        fun create(): WeekFragment = WeekFragment()
        private const val FILTER_TYPE_ALL = "all"
        private const val FILTER_TYPE_TODAY = "today"
        private const val FILTER_TYPE_THIS_WEEK = "thisweek"
        private const val FILTER_TYPE_THIS_MONTH = "thismonth"
    }
}
