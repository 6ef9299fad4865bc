/*
 * Shows the logged-in user's listening history as a paged list filtered by period, plus the total
 * time meditated. Each fetch comes from onViewCreated, a filter change or a scroll that reaches
 * the end of the list. It goes through doFetchDataFromServer, whose callbacks pass results to
 * updateList and updateTotalHours. pageNumber and filterType are shared across these calls. A
 * fresh fetch resets paging, while a load-more first appends a placeholder row that updateList
 * later removes. Audio events are received only between onStart and onStop, and they redraw the
 * list when a shown meditation changes.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.network.model.response.HistoryItem
import com.cynolix.cynolix.data.network.model.response.HistoryMaterialsResponse
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.adapters.TrackProgressAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.OnLoadMoreListener

import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_track_progress.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_track_progress)
class TrackProgressFragment : BaseFragment() {

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    private var mAdapter: TrackProgressAdapter? = null
    /**
     * The page to request next; reset to 0 by every fetch that is not a load-more, and advanced
     * from the server's next_page.
     */
    private var pageNumber: Int = 0

    /**
     * The filter currently chosen in the UI; the fetch callbacks compare their captured filter
     * against it to drop stale answers.
     */
    private lateinit var filterType: String

    companion object {
        fun create(): TrackProgressFragment {
            return TrackProgressFragment()
        }

        private const val FILTER_TYPE_TODAY = "today"
        private const val FILTER_TYPE_ALL = "all"
        private const val FILTER_TYPE_THIS_WEEK = "thisweek"
        private const val FILTER_TYPE_THIS_MONTH = "thismonth"
    }


    init {
        filterType = FILTER_TYPE_TODAY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
        baseActivity.setTitle(getString(R.string.nav_track_progress))
        setHasOptionsMenu(false)
    }

    override fun onStart() {
        super.onStart()
        // The check keeps a second onStart from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        llElapsedTime.visibility=View.GONE

        // Any host other than TrialActivity is cast to DrawerActivity, so a different activity
        // type throws ClassCastException here.
        mAdapter = if (activity is TrialActivity)
            TrackProgressAdapter(context, materialsManager, activity as TrialActivity)
        else {
            TrackProgressAdapter(context, materialsManager, activity as DrawerActivity)
        }



        rvTrackProgress.layoutManager = LinearLayoutManager(context)
        rvTrackProgress.adapter = mAdapter
        mAdapter!!.setupLoadMore(rvTrackProgress, object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The placeholder is added before the fetch so that updateList can drop the last
                // item once the page arrives.
                if (!isDetached) {
                    // Empty item acts as the loading row until the next page arrives
                    mAdapter!!.list.add(HistoryItem())
                    mAdapter!!.notifyItemInserted(mAdapter!!.list.size - 1)
                    doFetchDataFromServer(filterType, true)
                }
            }
        })
        // The first load uses pageNumber 0 and the default today filter.
        doFetchDataFromServer(filterType)
        initRadioButtonState()
    }


    private fun initRadioButtonState() {
        // Every change of checked button starts a fresh fetch from page 0; an id outside the four
        // keeps the previous filter but still refetches.
        rgFilter.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbToday -> filterType = FILTER_TYPE_TODAY
                R.id.rbThisWeek -> filterType = FILTER_TYPE_THIS_WEEK
                R.id.rbThisMonth -> filterType = FILTER_TYPE_THIS_MONTH
                R.id.rbAll -> filterType = FILTER_TYPE_ALL
            }
            doFetchDataFromServer(filterType)
        }
    }

    private fun doFetchDataFromServer(filterType: String, isLoadMore: Boolean = false) {
        // With nobody logged in nothing is fetched.
        val user = usersManager?.loggedUser ?: return
        // A load-more keeps the current rows on screen, while a fresh load hides the list and
        // shows the spinner until updateList runs.
        if (isLoadMore) {
            tvNoDataFound.visibility = View.GONE
            rvTrackProgress.visibility = View.VISIBLE
            progressBar.visibility=View.GONE
        } else {
            pageNumber = 0
            tvNoDataFound.visibility = View.GONE
            rvTrackProgress.visibility = View.GONE
            progressBar.visibility=View.VISIBLE
        }

        disposeOnDestroy(materialsManager?.getHistoryMaterials(user.accessToken, filterType, pageNumber)
                ?.compose(applyDefaultSchedulers())
                ?.subscribe(Consumer<HistoryMaterialsResponse>
                {
                    // An answer for a filter no longer chosen, such as a pending load-more, is
                    // dropped.
                    if (filterType != this.filterType) return@Consumer
                    // Paging continues only for a positive next_page; null or 0 stops further
                    // load-more calls.
                    mAdapter!!.setMoreDataAvailable((it.next_page ?: 0) > 0)
                    // With next_page 3, pageNumber becomes 3 and the next load-more requests page
                    // 3; a null next_page leaves pageNumber unchanged.
                    if (it.next_page != null) {
                        pageNumber = it.next_page ?: 0
                    }
                    updateList(it.history,isLoadMore)

                    updateTotalHours(it.total_minutes)

                }, Consumer<Throwable> {
                    if (filterType != this.filterType) return@Consumer
                    Log.d("abc", "error : ${it.localizedMessage}")
                    // On failure an empty list is still passed on, so the loading row is removed
                    // and the loading flag cleared as on success; the message then names the
                    // failure instead of an empty history.
                    updateList(ArrayList(), isLoadMore)
                    tvNoDataFound.text = getString(R.string.whoops)

                }))
    }

    /**
     * Splits minutes into whole hours and the remainder without zero padding: 135 gives 2H:15M and
     * 65 gives 1H:5M; null or 0 shows 0H:0M.
     */
    private fun updateTotalHours(minutes: Int?) {
        llElapsedTime.visibility=View.VISIBLE
        if(minutes!=null && minutes!=0){
            tvElapsedTime.text = "Time Meditated: ${minutes / 60}H:${minutes % 60}M"
        }else{
            tvElapsedTime.text = "Time Meditated: ${0}H:${0}M"
        }
    }

    /**
     * Filters the fetched items, then either replaces the adapter's rows (fresh load) or swaps the
     * trailing placeholder for the new rows (load-more), and switches between the list and the
     * empty message.
     */
    private fun updateList(historyItems : ArrayList<HistoryItem>, isLoadMore: Boolean) {

        val list = ArrayList<HistoryItem>()

        // Keep only entries whose meditation can be resolved locally
        for (item in historyItems){
            val localId = item.meditation
            // Items with a null or empty meditation id are skipped.
            if (localId == null || localId.isEmpty())
                continue
            try {
                // Only the absence of an exception matters here: a non-numeric id or a failed
                // local lookup drops the item through the catch below.
                materialsManager!!.getMeditationByIdLocal(item.meditation!!.toInt())
                list.add(item)
            } catch (e: Exception) {
                continue
            }
        }

        progressBar.visibility=View.GONE

        if (isLoadMore) {
            // The size check avoids removeAt on an empty list, where it would throw.
            if (mAdapter!!.list.size > 0)
                mAdapter!!.list.removeAt(mAdapter!!.list.size - 1)
        } else {
            mAdapter!!.list.clear()
        }

        mAdapter!!.list.addAll(list)

        mAdapter!!.setLoading(false)
        mAdapter!!.notifyDataSetChanged()
        // The emptiness check covers the whole adapter list, so an empty later page still leaves
        // earlier rows visible.
        if (!mAdapter!!.list.isEmpty()) {
            tvNoDataFound.visibility = View.GONE
            rvTrackProgress.visibility = View.VISIBLE
        } else {
            tvNoDataFound.visibility = View.VISIBLE
            rvTrackProgress.visibility = View.GONE
            updateNoDataFoundMessage()
        }
    }

    /**
     * Picks the empty-list text from the current filterType; any value other than the three named
     * filters falls to the "yet" wording.
     */
    fun updateNoDataFoundMessage() {
        tvNoDataFound.text = when (filterType) {
            FILTER_TYPE_TODAY -> {
                "You haven’t listened to anything today."
            }
            FILTER_TYPE_THIS_WEEK -> {
                "You haven’t listened to anything this week."
            }
            FILTER_TYPE_THIS_MONTH -> {
                "You haven’t listened to anything this month."
            }
            else -> {
                "You haven’t listened to anything yet."
            }
        }
    }

    /**
     * Registration happens in onStart, after onViewCreated has built the adapter, so mAdapter is
     * set whenever an event arrives.
     */
    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        if (mAdapter!!.haveMeditation(event.medId)) {
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
