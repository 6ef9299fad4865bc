/*
 * Shows a list of meditations in a RecyclerView, or a single placeholder row when the list is
 * empty. The type string picks the placeholder layout: favorites, queue or downloads. The adapter
 * owns the list: updateItems swaps it and redraws every row, while removeAt edits it in place and
 * animates one row. Each bound row passes title taps to the listener and posts like, download and
 * queue events on the EventBus. It also flips the tapped button's activated state right away, so
 * the icon changes before any rebind.
 */
package com.cynolix.cynolix.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.MeditationDownloadClickEvent
import com.cynolix.cynolix.data.events.MeditationLikedEvent
import com.cynolix.cynolix.data.events.MeditationQueuedEvent
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.ui.widgets.StateImageView

import kotlinx.android.synthetic.main.item_favorites.view.*

import org.greenrobot.eventbus.EventBus

class MeditationsAdapter(private var items: List<MeditationDB>,
                         private val listener: MeditationListener,
                         val type: String)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the whole list and redraws every row, which also switches between the placeholder
     * row and item rows when the list turns empty or non-empty.
     */
    fun updateItems(newItems: List<MeditationDB>) {
        this.items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The holder kind follows whether the list is empty: an empty list yields a single
        // placeholder row.
        return if (items.isEmpty()) {

            // An unknown type string throws, so type must be one of these three names whenever the
            // list is empty; with items present, type is not read here.
            val view = when (type) {
                "favorites" -> LayoutInflater.from(parent?.context)
                        .inflate(PlaceholderViewHolder.FAVORITES_PLACEHOLDER_LAYOUT_ID, parent, false)

                "queue" -> LayoutInflater.from(parent?.context)
                        .inflate(PlaceholderViewHolder.QUEUE_PLACEHOLDER_LAYOUT_ID, parent, false)

                "downloads" -> LayoutInflater.from(parent?.context)
                        .inflate(PlaceholderViewHolder.DOWNLOADS_PLACEHOLDER_LAYOUT_ID, parent, false)

                else -> throw Exception("Wrong view type.")
            }
            PlaceholderViewHolder(view)

        } else {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(ItemViewHolder.ITEM_LAYOUT_ID, parent, false)
            ItemViewHolder(view)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = if (items.isEmpty()) 1 else items.size

    // A type of its own for the placeholder, so a list that empties is not shown in a reused item row.
    override fun getItemViewType(position: Int) = if (items.isEmpty()) 1 else 0

    /**
     * Only item rows are bound; the placeholder row shows a fixed layout, so nothing is done for
     * it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (items.isNotEmpty()) {
            val med = items[position]

            (holder as ItemViewHolder).bind(med)

            // The listener gets a new mutable copy of the whole list plus the tapped index, not
            // just the tapped item. The index is read at the tap, as removeAt shifts later rows.
            holder.itemView.findViewById<TextView>(R.id.title).setOnClickListener {
                listener.onMeditationClick(items.toMutableList(), holder.adapterPosition)
            }

            // The like, download and queue buttons follow one pattern: post an event carrying the
            // meditation captured at bind time, then invert the button's activated flag locally so
            // the icon reflects the tap without waiting for new data.
            holder.itemView.findViewById<ImageView>(R.id.like_audio_btn).setOnClickListener {
                EventBus.getDefault().post(MeditationLikedEvent(med))
                holder.itemView?.findViewById<ImageView>(R.id.like_audio_btn)?.isActivated
                        ?.let { holder.itemView?.findViewById<ImageView>(R.id.like_audio_btn)?.isActivated = !it }
            }

            holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.setOnClickListener {
                EventBus.getDefault().post(MeditationDownloadClickEvent(med))
                holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.isActivated
                        ?.let { holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.isActivated = !it }
            }

            holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.setOnClickListener {
                EventBus.getDefault().post(MeditationQueuedEvent(med))
                holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.isActivated
                        ?.let { holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.isActivated = !it }
            }
        }

    }

    fun removeAt(pos: Int): MeditationDB? {
        // The list must be an ArrayList, since it is cast and edited in place rather than
        // replaced; the stored list itself shrinks, so getItemCount and later title taps see the
        // removal.
        val itemsList = items as ArrayList<MeditationDB>

        // Positions outside the list, including RecyclerView.NO_POSITION (-1) from a holder no
        // longer bound, change nothing and return null.
        return if (pos >= 0 && pos < itemsList.size) {
            // Example: with one item, removeAt(0) empties the list but getItemCount stays 1, so
            // row 0 is reported as changed rather than removed and comes back with the placeholder
            // view type.
            val removedItem = itemsList.removeAt(pos)
            // Removing the last item leaves the placeholder row in its place.
            if (itemsList.isEmpty()) notifyItemChanged(pos) else notifyItemRemoved(pos)
            removedItem
        } else {
            null
        }
    }

    /**
     * Wraps one of three static placeholder layouts and binds no data.
     */
    class PlaceholderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val QUEUE_PLACEHOLDER_LAYOUT_ID = R.layout.item_queue_placeholder
            const val FAVORITES_PLACEHOLDER_LAYOUT_ID = R.layout.item_favorites_placeholder
            const val DOWNLOADS_PLACEHOLDER_LAYOUT_ID = R.layout.item_downloads_placeholder
        }
    }

    class ItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val ITEM_LAYOUT_ID = R.layout.item_favorites
        }

        /**
         * Sets the fixed icon, the title and the three button states from the stored record; the
         * download button takes the record's downloadedStatus as its state rather than a plain
         * activated flag.
         */
        fun bind(med: MeditationDB) = with(itemView) {
            audio_icon.setImageResource(R.drawable.ic_cynolix)
            title.text = med.title

            like_audio_btn.isActivated = med.isLiked
            queue_audio_btn.isActivated = med.isQueued
            download_audio_btn.state = med.downloadedStatus
        }
    }
}
