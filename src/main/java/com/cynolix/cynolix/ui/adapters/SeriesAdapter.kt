/*
 * Lists the series of one category beneath a header row that shows the category's title,
 * description and light icon. Position 0 is always the header and the series follow, shifted down
 * by one. getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that split. Tapping
 * the header calls onBackFromSeriesClick, and tapping a series passes it with categoryId to the
 * listener.
 */
package com.cynolix.cynolix.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.SeriesDB
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.ui.listeners.SeriesListener

import kotlinx.android.synthetic.main.item_series.view.*

class SeriesAdapter(private val context: Context,
                    private var items: List<SeriesDB>,
                    private var listener: SeriesListener,
                    var categoryId: Int)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TYPE_ITEM = 0
        var TYPE_HEADER = 1
            private set
    }

    // Any other view type throws, though getItemViewType only ever returns these two.
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(SeriesViewHolder.SERIES_LAYOUT_ID, parent, false)
            SeriesViewHolder(view)
        } else if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(SeriesHeaderViewHolder.SERIES_HEADER_LAYOUT_ID, parent, false)
            SeriesHeaderViewHolder(view)
        } else {
            throw Exception("Wrong type in SeriesAdapter.")
        }
    }

    // One extra row for the header, so an empty list still shows it; for example, 3 series give 4
    // rows.
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_HEADER
        else -> TYPE_ITEM
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_HEADER) {
            // The category is looked up from categoryId on every header bind, so a new categoryId
            // shows up the next time the header is rebound.
            val category = CategoryType.getById(categoryId)

            (holder as SeriesHeaderViewHolder).itemView?.findViewById<TextView>(R.id.series_header_title)?.text = context.getString(category.title)
            holder.itemView?.findViewById<TextView>(R.id.series_header_desc)?.text = context.getString(category.descriptionId)
            holder.itemView?.findViewById<ImageView>(R.id.category_image_view)?.setImageResource(category.iconLightId)

            holder.itemView?.setOnClickListener {
                listener.onBackFromSeriesClick()
            }

        } else if (type == TYPE_ITEM) {
            // Skips past the header: position 2 shows items[1].
            val series = items[position - 1]
            (holder as SeriesViewHolder).bind(series, categoryId)

            holder.itemView?.setOnClickListener {
                listener.onSeriesClick(series, categoryId)
            }
        }
    }

    // Returns null while the list is empty, even though categoryId is set and the header still
    // shows that category.
    fun getCategoryId(): Int? {
        return if (items.isEmpty()) {
            null
        } else {
            categoryId
        }
    }


    class SeriesViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val SERIES_LAYOUT_ID = R.layout.item_series
        }

        /**
         * Every series row uses the green icon of the adapter's category, not an icon of its own.
         */
        fun bind(item: SeriesDB, categoryId: Int) = with(itemView) {
            series_title.text = item.title
            series_subtitle.text = item.description

            series_icon.setImageResource(CategoryType.getById(categoryId).iconGreenId)
        }
    }

    class SeriesHeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val SERIES_HEADER_LAYOUT_ID = R.layout.item_series_header
        }
    }
}
