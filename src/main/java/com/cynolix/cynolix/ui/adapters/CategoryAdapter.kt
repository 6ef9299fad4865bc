/*
 * Shows a list of CategoryType items in a RecyclerView. Each row is inflated from item_category
 * and filled with the category's string title and green icon. Tapping a row passes the category's
 * id to the CategoryListener given at construction.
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
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.ui.listeners.CategoryListener

class CategoryAdapter(private val context: Context,
                      private var items: List<CategoryType>,
                      private var listener: CategoryListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * The click listener is set again on every bind, so a recycled row drops its old listener and
     * reports the id of the item now shown at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = items[position]
        (holder as CategoryViewHolder).bind(context, item)
        holder.itemView?.setOnClickListener {
            listener.onCategoryClick(item.id)
        }
    }

    class CategoryViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        fun bind(context: Context, item: CategoryType) {
            // item.title is a string resource id, so it is resolved through the Context held by
            // the adapter.
            itemView.findViewById<TextView>(R.id.category_title).text = context.getString(item.title)
            itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(item.iconGreenId)
        }

        companion object {
            const val CATEGORY_LAYOUT_ID = R.layout.item_category
        }
    }

}
