/*
 * Shows a paged list of meditation history rows, each joined with the locally stored meditation it
 * names, and asks for more rows as the user scrolls near the end. Rows whose meditation id is null
 * or empty are drawn as a load-more row. The scroll listener from setupLoadMore calls the
 * load-more callback and then blocks further calls until setLoading(false) is called;
 * setMoreDataAvailable(false) stops them altogether. Like, queue and download taps are posted on
 * the default EventBus, and text taps go to the MeditationListener.
 */
package com.cynolix.cynolix.ui.adapters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.MeditationDownloadClickEvent
import com.cynolix.cynolix.data.events.MeditationLikedEvent
import com.cynolix.cynolix.data.events.MeditationQueuedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.network.model.response.HistoryItem
import com.cynolix.cynolix.data.types.DayAudioType
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.ui.listeners.OnLoadMoreListener
import com.cynolix.cynolix.utils.AppConstants

import kotlinx.android.synthetic.main.item_track_progress.view.*

import org.greenrobot.eventbus.EventBus

/**
 * materialsManager is nullable, but every bound track row dereferences it with !!, so it must be
 * set whenever the list holds a meditation row.
 */
class TrackProgressAdapter(private val context: Context, val materialsManager: MaterialsManager?, val listener : MeditationListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds both track rows and load-more rows; the view type of each row comes from its own
     * meditation field.
     */
    var list: ArrayList<HistoryItem> = ArrayList()
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var isLoading: Boolean = false
    private var isMoreDataAvailable = true
    /**
     * Number of rows past the last visible one at which the next page is requested.
     */
    private val visibleThreshold = 7

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger the
     * redraw.
     */
    fun updateList(lstItems: ArrayList<HistoryItem>) {
        list = lstItems
    }


    /**
     * The scroll listener is only added when the layout manager is a LinearLayoutManager; with any
     * other manager onLoadMore is never fired.
     */
    fun setupLoadMore(recyclerView: RecyclerView, loadMoreListener: OnLoadMoreListener){
        this.onLoadMoreListener = loadMoreListener
        if(recyclerView.layoutManager is LinearLayoutManager){
            val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // With 20 items and the last visible position at 13, 20 <= 13 + 7 holds, so
                    // the next page is requested.
                    if (!isLoading && isMoreDataAvailable && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        //End has been reached
                        if(onLoadMoreListener != null){
                            onLoadMoreListener!!.onLoadMore()
                        }
                        // Set even when no listener is registered, so scrolling stays blocked
                        // until setLoading(false) is called, usually once the page has arrived.
                        isLoading = true
                    }
                }
            })
        }
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setMoreDataAvailable(isMoreDataAvailable: Boolean) {
        this.isMoreDataAvailable = isMoreDataAvailable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 is the load-more row, anything else is a track row
        return if(viewType == AppConstants.ADAPTER_VIEW_TYPE_LOAD_MORE) {
            // Here Inflating your recyclerview item layout
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false)
            LoadMoreViewHolder(itemView)
        } else {
            // Here Inflating your recyclerview item layout
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_track_progress, parent, false)
            ViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadMoreViewHolder) {
            holder.bindData(position)
        } else {
            (holder as ViewHolder).bindData(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A row counts as a track only when its meditation string is non-empty, so an empty string is
     * drawn as a load-more row just as null is.
     */
    override fun getItemViewType(position: Int): Int {
        return if(list[position].meditation != null && !list[position].meditation.isNullOrEmpty()){
            AppConstants.ADAPTER_VIEW_TYPE_DEFAULT
        } else {
            AppConstants.ADAPTER_VIEW_TYPE_LOAD_MORE
        }
    }


    fun haveMeditation(medId:Int):Boolean{
        if (list.isEmpty()){
            return false
        }

        // An item matches when its meditation string parses to medId. An empty list returns false
        // above, and the loading row, with no meditation, never matches.
        val meditations = list.asSequence().filter { it.meditation?.toIntOrNull() == medId }.toList()
        return meditations.isNotEmpty()
    }

    inner class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int){
            val item: HistoryItem = list[position]
            // Expects the meditation string to be an integer; toInt throws on anything else.
            val med = materialsManager!!.getMeditationByIdLocal(list[position].meditation!!.toInt())


            // Builds the enum constant name from the day number; for dayNo 3 it looks up DAY_3,
            // and Kotlin's valueOf throws if no such constant exists.
            val dayType: DayAudioType = DayAudioType.valueOf("DAY_" + list[position].dayNo)
            itemView.header_audio.text = dayType.dayNumber
            itemView.audio_icon.setImageResource(dayType.iconResId)
            itemView.title_audio.text = dayType.title
            itemView.desc_audio.text = list[position].meditationTitle

            // Download progress is shown only while a download is in progress; INVISIBLE keeps the
            // bar's space in the layout so rows keep one height.
            when(med.downloadedStatus){
                DownloadStatus.IN_PROGRESS -> {
                    itemView.progress_bar.visibility = View.VISIBLE
                    itemView.progress_bar.progress = med.progress
                }
                else -> {
                    itemView.progress_bar.visibility = View.INVISIBLE
                }
            }

            itemView.like_audio_btn.isActivated = med.isLiked
            itemView.queue_audio_btn.isActivated = med.isQueued

            itemView.download_audio_btn.state = med.downloadedStatus

            // Completion arrives as a string; null or empty shows 0, and a non-numeric value would
            // throw in toInt.
            if(list[position].compleation != null && !list[position].compleation.isNullOrEmpty()) {
                itemView.progress_bar_completion.progress = list[position].compleation!!.toInt()
            } else {
                itemView.progress_bar_completion.progress = 0
            }
            itemView.texts?.setOnClickListener {
                // Every item is resolved in list order, so position indexes the same meditation in
                // the list handed to the listener. The loading row, last and with no meditation, is
                // left out.
                val meditations = ArrayList<MeditationDB>()
                list.forEach { item ->
                    item.meditation?.toIntOrNull()?.let { meditations.add(materialsManager!!.getMeditationByIdLocal(it)) }
                }
                listener.onMeditationClick(meditations, position)
            }

            itemView.like_audio_btn?.setOnClickListener{
                // The event carries the meditation read when the row was bound; the button is
                // flipped right away for feedback rather than waiting for the stored state to
                // change.
                EventBus.getDefault().post(MeditationLikedEvent(med))
                val isActivated = itemView.like_audio_btn?.isActivated
                if (isActivated!=null){
                    itemView.like_audio_btn?.isActivated = !isActivated
                }
            }
            itemView.download_audio_btn?.setOnClickListener{
                // Only isActivated is flipped here; the button's state is reset from
                // downloadedStatus at the next bind.
                EventBus.getDefault().post(MeditationDownloadClickEvent(med))
                val isActivated = itemView.download_audio_btn?.isActivated
                if (isActivated!=null){
                    itemView.download_audio_btn?.isActivated = !isActivated
                }
            }
            itemView.queue_audio_btn?.setOnClickListener{
                EventBus.getDefault().post(MeditationQueuedEvent(med))
                val isActivated = itemView.queue_audio_btn?.isActivated
                if (isActivated!=null){
                    itemView.queue_audio_btn?.isActivated = !isActivated
                }
            }
        }
    }

    /**
     * The load-more layout is static, so binding sets nothing.
     */
    inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position:Int) {
        }

    }
}
