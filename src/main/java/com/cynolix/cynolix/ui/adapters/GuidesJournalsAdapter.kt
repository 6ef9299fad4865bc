/*
 * Builds one RecyclerView list from two lists: guides, then journals, each under its own header
 * row. When both lists are empty, the list shows a single placeholder row instead. getItemViewType
 * maps each position to one of the four TYPE_ constants, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills only guide and journal rows, with a title and a category
 * icon. Tapping a row sends its GuideDB or JournalDB object to the MeditationListener. The lists
 * are vals with no setter, so showing other data means building a new adapter.
 */
package com.cynolix.cynolix.ui.adapters

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.ui.listeners.MeditationListener

class GuidesJournalsAdapter(private val guides: List<GuideDB> = listOf(),
                            private val journals: List<JournalDB> = listOf(),
                            private val listener: MeditationListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position layout, for example with 2 guides and 3 journals: 0 is the guide header, 1..2 are
     * guides, 3 is the journal header, and 4..6 are journals. The checks run in order, so a range
     * that overlaps an earlier branch never wins. With no guides, 1..0 is empty and position 1 is
     * already the journal header.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_GUIDE_HEADER
        in 1..guides.size -> TYPE_GUIDE
        guides.size + 1 -> TYPE_JOURNAL_HEADER
        in (guides.size+2)..(guides.size+2+journals.size) -> TYPE_JOURNAL
        else -> -1
    }

    /**
     * With both lists empty, only one row exists: the placeholder. Otherwise both headers always
     * appear, even above an empty list, so the count is 2 plus both sizes (2 guides and 3 journals
     * gives 7).
     */
    override fun getItemCount(): Int = if (guides.isEmpty() && journals.isEmpty()) 1 else 2 + guides.size + journals.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Header rows and the placeholder have nothing to bind. The placeholder sits at position
        // 0, which reports TYPE_GUIDE_HEADER and so matches no branch here.
        when (getItemViewType(position)) {
            TYPE_GUIDE -> {
                // Guides start right after the guide header, so position 1 is guides[0].
                val guide = guides[position - 1]
                (holder as GuideViewHolder).itemView.apply {
                    findViewById<TextView>(R.id.guide_title).text = guide.title

                    // A categoryId of -1 shows the app's own icon instead of asking CategoryType
                    // for one.
                    if (guide.categoryId == -1) {
                        holder.itemView.findViewById<ImageView>(R.id.guide_category_icon).setImageResource(R.drawable.ic_cynolix)
                    } else {
                        val categoryType = CategoryType.getById(guide.categoryId)
                        holder.itemView.findViewById<ImageView>(R.id.guide_category_icon).setImageResource(categoryType.iconGreenId)
                    }

                    holder.itemView.findViewById<ConstraintLayout>(R.id.main_guide_layout).setOnClickListener {
                        listener.onGuideClick(guide)
                    }
                }
            }

            TYPE_JOURNAL -> {
                // Skips the guide header, the guides and the journal header: with 2 guides,
                // position 5 gives journals[1].
                val journal = journals[position - 2 - guides.size]
                (holder as JournalViewHolder).itemView.apply {
                    findViewById<TextView>(R.id.journal_title).text = journal.title

                    if (journal.categoryId == -1) {
                        holder.itemView.findViewById<ImageView>(R.id.journal_category_icon).setImageResource(R.drawable.ic_cynolix)
                    } else {
                        val categoryType = CategoryType.getById(journal.categoryId)
                        holder.itemView.findViewById<ImageView>(R.id.journal_category_icon).setImageResource(categoryType.iconGreenId)
                    }
                    holder.itemView.findViewById<ConstraintLayout>(R.id.main_journal_layout).setOnClickListener {
                        listener.onJournalClick(journal)
                    }
                }
            }
        }
    }

    /**
     * The empty check comes before viewType, so when both lists are empty the single row gets the
     * placeholder layout, whatever type position 0 reported.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = if (guides.isEmpty() && journals.isEmpty()) {
        val view = LayoutInflater.from(parent?.context).inflate(PlaceholderViewHolder.JOURNALS_AND_GUIDES_PLACEHOLDER_LAYOUT_ID, parent, false)
        PlaceholderViewHolder(view)
    } else {
        when (viewType) {
            TYPE_GUIDE_HEADER -> {
                val view = LayoutInflater.from(parent?.context).inflate(GuideHeaderViewHolder.GUIDE_HEADER_VIEW_LAYOUT_ID, parent, false)
                GuideHeaderViewHolder(view)
            }

            TYPE_GUIDE -> {
                val view = LayoutInflater.from(parent?.context).inflate(GuideViewHolder.GUIDE_VIEW_LAYOUT_ID, parent, false)
                GuideViewHolder(view)
            }

            TYPE_JOURNAL_HEADER -> {
                val view = LayoutInflater.from(parent?.context).inflate(JournalHeaderViewHolder.JOURNAL_HEADER_VIEW_LAYOUT_ID, parent, false)
                GuideHeaderViewHolder(view)
            }

            TYPE_JOURNAL -> {
                val view = LayoutInflater.from(parent?.context).inflate(JournalViewHolder.JOURNAL_VIEW_LAYOUT_ID, parent, false)
                JournalViewHolder(view)
            }

            else -> throw Exception("Wrong type in AudioAdapter.")
        }
    }

    class PlaceholderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val JOURNALS_AND_GUIDES_PLACEHOLDER_LAYOUT_ID = R.layout.item_journals_and_guides_placeholder
        }
    }

    class GuideHeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val GUIDE_HEADER_VIEW_LAYOUT_ID = R.layout.item_guide_header
        }
    }

    class JournalHeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val JOURNAL_HEADER_VIEW_LAYOUT_ID = R.layout.item_journal_header
        }
    }

    class GuideViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val GUIDE_VIEW_LAYOUT_ID = R.layout.item_downloaded_guide
        }
    }

    class JournalViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val JOURNAL_VIEW_LAYOUT_ID = R.layout.item_downloaded_journal
        }
    }

    /**
     * View type ids returned by getItemViewType and matched by onCreateViewHolder and
     * onBindViewHolder. Any other type makes onCreateViewHolder throw.
     */
    companion object {
        const val TYPE_GUIDE_HEADER = 0
        const val TYPE_GUIDE = 1
        const val TYPE_JOURNAL_HEADER = 2
        const val TYPE_JOURNAL = 3
    }
}
