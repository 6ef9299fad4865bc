/*
 * Shows one scrolling list of meditation, guide and journal rows, optionally led by a single
 * category header row. getItemViewType and getItemCount compute positions from the three list
 * sizes plus the header. onBindViewHolder subtracts the header and earlier sections to find each
 * item's index in its own list. When withComingUp is set, the meditation section is always seven
 * rows long, and rows past the real meditations show a placeholder. Row taps go to the
 * MeditationListener or, for like, download and queue, are posted as EventBus events. The update
 * methods replace list entries in place but do not notify the adapter.
 */
package com.cynolix.cynolix.ui.adapters

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.MeditationDownloadClickEvent
import com.cynolix.cynolix.data.events.MeditationLikedEvent
import com.cynolix.cynolix.data.events.MeditationQueuedEvent
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.data.types.DayAudioType
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.ui.listeners.BackFromMaterialsListener
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.ui.widgets.StateImageView

import org.greenrobot.eventbus.EventBus

/**
 * Four constructors choose which optional parts are present: a header only when headerType is
 * given, a back action only with a BackFromMaterialsListener, and materialId only when built from
 * a MaterialDB.
 */
class AudioAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> {
    companion object {
        /**
         * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. A
         * non-null headerType is returned as-is for position 0, so it should be one of the three
         * header codes.
         */
        const val TYPE_MEDITATION = 0
        const val TYPE_GUIDE = 1
        const val TYPE_JOURNAL = 2
        const val TYPE_HEADER_1 = 3
        const val TYPE_HEADER_2 = 4
        const val TYPE_HEADER_3 = 5
    }

    /**
     * Receives meditation, guide and journal clicks and download requests. Like, download and
     * queue taps on meditations go through EventBus instead.
     */
    private val listener: MeditationListener

    /**
     * Passed to CategoryType.getById for the headers and to the guide and journal download
     * callbacks.
     */
    private var categoryId: Int = 0
    private lateinit var meditations: MutableList<MeditationDB>
    private lateinit var guides: MutableList<GuideDB>
    private lateinit var journals: MutableList<JournalDB>
    /**
     * Nullable, but every constructor sets it, and the binding code dereferences it with !!.
     */
    private var context: Context? = null
    /**
     * When null, the list has no header and positions start directly with meditations.
     */
    private var headerType: Int? = null
    /**
     * Set only by the last constructor; otherwise a tap on header 2 does nothing.
     */
    private var backListener: BackFromMaterialsListener? = null
    /**
     * When true, getMeditationsSize reports a fixed seven rows, whatever the real meditation
     * count.
     */
    private var withComingUp: Boolean = false
    /**
     * Shown in header 1 and header 3 rows. It stays empty until updateCategoryTitle is called.
     */
    private var categoryTitle = ""
    /**
     * Set from MaterialDB.id by the constructors that take a material. It stays null for the
     * constructor that takes separate lists.
     */
    var materialId: Int? = null

    /**
     * Keeps references to the given lists, so later edits through the update methods change these
     * same list objects.
     */
    constructor(context: Context, categoryId: Int, meditations: MutableList<MeditationDB>, guides: MutableList<GuideDB>, journals: MutableList<JournalDB>, listener: MeditationListener, withComingUp: Boolean) : super() {
        this.context = context
        this.listener = listener
        this.categoryId = categoryId
        this.meditations = meditations
        this.guides = guides
        this.journals = journals
        this.withComingUp = withComingUp
    }

    constructor(context: Context, categoryId: Int, material: MaterialDB, listener: MeditationListener, withComingUp: Boolean) : super() {
        this.context = context
        this.listener = listener
        this.categoryId = categoryId
        this.materialId = material.id
        this.meditations = material.meditationsArrayList
        this.guides = material.guidesArrayList
        this.journals = material.journalsArrayList
        this.withComingUp = withComingUp
    }

    /**
     * Only stores the title. A header row that is already bound keeps the old text until it is
     * rebound, for example after notifyItemChanged(0).
     */
    fun updateCategoryTitle(categoryTitle: String) {
        this.categoryTitle = categoryTitle
    }

    constructor(context: Context, categoryId: Int, material: MaterialDB, listener: MeditationListener, headerType: Int?, withComingUp: Boolean) : super() {
        this.context = context
        this.listener = listener
        this.categoryId = categoryId
        this.headerType = headerType
        this.materialId = material.id
        this.meditations = material.meditationsArrayList
        this.guides = material.guidesArrayList
        this.journals = material.journalsArrayList
        this.withComingUp = withComingUp
    }

    constructor(context: Context, categoryId: Int, material: MaterialDB, listener: MeditationListener, headerType: Int?, backListener: BackFromMaterialsListener, withComingUp: Boolean) : super() {
        this.context = context
        this.listener = listener
        this.categoryId = categoryId
        this.headerType = headerType
        this.backListener = backListener
        this.materialId = material.id
        this.meditations = material.meditationsArrayList
        this.guides = material.guidesArrayList
        this.journals = material.journalsArrayList
        this.withComingUp = withComingUp
    }

    /**
     * Without a header: meditations first, then guides, then journals.
     * With a header: position 0 is the header and the rest follows shifted by one.
     */
    override fun getItemViewType(position: Int): Int {
        // With withComingUp, meditationSize is 7 even if fewer meditations exist. Guide and
        // journal ranges then start after seven rows.
        val meditationSize = getMeditationsSize()
        val guideSize = getGuidesSize()
        val journalSize = getJournalsSize()
        if (headerType == null) {
            return when {
                // Example without a header, with 3 meditations, 2 guides and 1 journal: positions
                // 0–2 are meditations, 3–4 guides and 5 a journal. Any other position gives -1.
                position in 0..(meditationSize - 1) -> TYPE_MEDITATION
                position in meditationSize..(meditationSize + guideSize - 1) -> TYPE_GUIDE
                position in (meditationSize + guideSize)..(meditationSize + guideSize + journalSize - 1) -> TYPE_JOURNAL
                else -> -1
            }
        } else {
            return when {
                // Example with a header and the same sizes: 0 is the header, 1–3 are meditations,
                // 4–5 guides and 6 a journal, matching getItemCount of 7.
                position == 0 -> headerType!!
                position in 1..meditationSize -> TYPE_MEDITATION
                position in (meditationSize + 1)..(meditationSize + guideSize) -> TYPE_GUIDE
                position in (meditationSize + guideSize + 1)..(meditationSize + guideSize + journalSize) -> TYPE_JOURNAL
                else -> -1
            }
        }
    }

    /**
     * Must agree with the ranges in getItemViewType. Otherwise a position would map to -1, and
     * onCreateViewHolder throws on that type.
     */
    override fun getItemCount(): Int {
        val headerSize = getHeaderSize()
        val medSize = getMeditationsSize()
        val guideSize = getGuidesSize()
        val journalSize = getJournalsSize()
        return medSize + guideSize + journalSize + headerSize
    }

    /**
     * Each view type gets its own layout. Unknown types, including the -1 from getItemViewType,
     * fall through to the exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_MEDITATION -> {
                val view = LayoutInflater.from(parent?.context).inflate(AudioViewHolder.AUDIO_VIEW_LAYOUT_ID, parent, false)
                return AudioViewHolder(view)
            }
            TYPE_GUIDE -> {
                val view = LayoutInflater.from(parent?.context).inflate(GuideViewHolder.GUIDE_VIEW_LAYOUT_ID, parent, false)
                return GuideViewHolder(view)
            }
            TYPE_JOURNAL -> {
                val view = LayoutInflater.from(parent?.context).inflate(JournalViewHolder.JOURNAL_VIEW_LAYOUT_ID, parent, false)
                return JournalViewHolder(view)
            }
            TYPE_HEADER_1 -> {
                val view = LayoutInflater.from(parent?.context).inflate(Header1ViewHolder.HEADER_1_VIEW_LAYOUT_ID, parent, false)
                return Header1ViewHolder(view)
            }
            TYPE_HEADER_2 -> {
                val view = LayoutInflater.from(parent?.context).inflate(Header2ViewHolder.HEADER_2_VIEW_LAYOUT_ID, parent, false)
                return Header2ViewHolder(view)
            }
            // The header-3 layout is wrapped in a Header1ViewHolder, and the TYPE_HEADER_3 branch
            // of onBindViewHolder casts to that same class.
            TYPE_HEADER_3 -> {
                val view = LayoutInflater.from(parent?.context).inflate(Header3ViewHolder.HEADER_3_VIEW_LAYOUT_ID, parent, false)
                return Header1ViewHolder(view)
            }
        }
        throw Exception("Wrong type in AudioAdapter.")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Each branch turns the adapter position into an index within its own list by subtracting
        // the header and any earlier sections.
        when (getItemViewType(position)) {
            TYPE_MEDITATION -> {
                val headerSize = getHeaderSize()
                val medsSize = meditations.size
                // With withComingUp, an index below meditations.size binds a real meditation and a
                // higher one binds a placeholder. Example: with 4 meditations, indices 0–3 are
                // real and 4–6 are coming-up rows.
                if (withComingUp) {
                    if (medsSize > position - headerSize)
                        displayAudioView(holder, position - headerSize)
                    else
                        displayComingUp(holder, position - headerSize)
                } else
                    displayAudioView(holder, position - headerSize)
            }

            TYPE_GUIDE -> {
                // Each guide row binds the guide at its place after the header and the meditation
                // rows. A guide with id -1 hides the row with GONE.
                val guide: GuideDB? = if (guides.size > 0) guides[position - getHeaderSize() - getMeditationsSize()] else null
                // The guides.size check only guards against an empty list. An index past the end
                // of a non-empty list still throws.
                if (guide != null && guide.id != -1) {
                    (holder as GuideViewHolder).bind(guide)
                    holder.itemView.visibility = View.VISIBLE
                    // Listeners are set again on every bind, so a recycled row always calls back
                    // with the guide it currently shows.
                    holder.itemView.findViewById<TextView>(R.id.guide_title)?.setOnClickListener {
                        listener.onGuideClick(guide)
                    }

                    holder.itemView.findViewById<StateImageView>(
                            R.id.download_guide_btn).setOnClickListener {
                        listener.onDownloadGuideClick(guide, categoryId)
                    }
                } else {
                    (holder as GuideViewHolder).itemView.visibility = View.GONE
                }
            }

            TYPE_JOURNAL -> {
                // Each journal row binds the journal at its place after the guide rows. A journal
                // with id -1 hides the row with GONE, as for guides.
                val journal: JournalDB? = if (journals.size > 0) journals[position - getHeaderSize() - getMeditationsSize() - getGuidesSize()] else null
                if (journal != null && journal.id != -1) {
                    (holder as JournalViewHolder).bind(journal)
                    holder.itemView.visibility = View.VISIBLE

                    holder.itemView.findViewById<TextView>(R.id.journal_title)?.setOnClickListener {
                        listener.onJournalClick(journal)
                    }

                    holder.itemView.findViewById<StateImageView>(
                            R.id.download_journal_btn).setOnClickListener {
                        listener.onDownloadJournalClick(journal, categoryId)
                    }
                } else {
                    (holder as JournalViewHolder).itemView.visibility = View.GONE
                }
            }

            // The theme name and yellow icon come from the CategoryType for categoryId. The
            // sub-title comes from categoryTitle.
            TYPE_HEADER_1 -> {
                val categoryType = CategoryType.getById(categoryId)
                (holder as Header1ViewHolder).itemView.findViewById<TextView>(
                        R.id.theme_name).text = context!!.getString(categoryType.title)
                holder.itemView.findViewById<AppCompatImageView>(
                        R.id.theme_icon).setImageResource(categoryType.iconYellowId)
                holder.itemView.findViewById<TextView>(R.id.tvCategoryTitle).text = categoryTitle
            }

            // Fills the series title, description and light icon from the CategoryType. Tapping
            // the whole header reports categoryId to backListener, if one was given.
            TYPE_HEADER_2 -> {
                val categoryType = CategoryType.getById(categoryId)
                val view = (holder as Header2ViewHolder).itemView
                view?.findViewById<TextView>(R.id.series_header_title)?.text = context!!.getString(categoryType.title)
                view?.findViewById<TextView>(R.id.series_header_desc)?.text = context!!.getString(categoryType.descriptionId)
                view?.findViewById<ImageView>(R.id.category_image_view)?.setImageResource(categoryType.iconLightId)

                holder.itemView?.findViewById<ConstraintLayout>(R.id.header_2_main_layout)?.setOnClickListener {
                    backListener?.onBackFromMaterialsClick(categoryId)
                }
            }

            // Same binding as header 1, because the header-3 view is held in a Header1ViewHolder.
            TYPE_HEADER_3 -> {
                val categoryType = CategoryType.getById(categoryId)
                (holder as Header1ViewHolder).itemView.findViewById<TextView>(
                        R.id.theme_name).text = context!!.getString(categoryType.title)
                holder.itemView.findViewById<AppCompatImageView>(
                        R.id.theme_icon).setImageResource(categoryType.iconYellowId)
                holder.itemView.findViewById<TextView>(R.id.tvCategoryTitle).text = categoryTitle
            }
        }
    }

    /**
     * Each of these three checks is true when any item in the list has the given id, and false for
     * an empty list.
     */
    fun haveMeditation(medId: Int) = if (meditations.isEmpty()) false else if (meditations.asSequence().filter { it.id == medId }.toList().isEmpty()) false else true
    fun haveGuide(guideId: Int) = if (guides.isEmpty()) false else if (guides.asSequence().filter { it.id == guideId }.toList().isEmpty()) false else true
    fun haveJournal(journalId: Int) = if (journals.isEmpty()) false else if (journals.asSequence().filter { it.id == journalId }.toList().isEmpty()) false else true
    /**
     * Reads series_id of the first meditation, so the meditation list must not be empty or this
     * throws.
     */
    fun getMaterialId() = meditations[0].series_id
    /**
     * Finds the slot by equals through indexOf. If no equal item exists, indexOf gives -1 and the
     * assignment throws. The caller must notify the adapter to redraw.
     */
    fun updateMeditation(meditation: MeditationDB) {
        meditations[meditations.indexOf(meditation)] = meditation
    }

    fun updateGuide(guide: GuideDB) {
        guides[guides.indexOf(guide)] = guide
    }

    fun updateJournal(journal: JournalDB) {
        journals[journals.indexOf(journal)] = journal
    }

    /**
     * Placeholder row for a day that has no meditation yet. Only the position is used to pick the
     * day label.
     */
    private fun displayComingUp(holder: RecyclerView.ViewHolder?, audioNumber: Int){
        (holder as AudioViewHolder).bind(audioNumber)
    }

    /**
     * audioNumber is the index in meditations, which is also the day index used by
     * AudioViewHolder.bind.
     */
    private fun displayAudioView(holder: RecyclerView.ViewHolder?, audioNumber: Int) {
        val med = meditations[audioNumber]
        (holder as AudioViewHolder).bind(med, audioNumber, context!!)
        holder.itemView?.findViewById<RelativeLayout>(R.id.texts)?.setOnClickListener {
            // Passes the whole list with the tapped index, not just the single meditation.
            listener.onMeditationClick(meditations, audioNumber)
        }
        holder.itemView?.findViewById<ImageView>(R.id.like_audio_btn)?.setOnClickListener {
            // Posts the event, then flips the button's activated state locally so it changes at
            // once without waiting for a rebind. The same pattern follows for download and queue.
            EventBus.getDefault().post(MeditationLikedEvent(med))
            val value = holder.itemView?.findViewById<ImageView>(R.id.like_audio_btn)?.isActivated
            if (value != null) {
                holder.itemView?.findViewById<ImageView>(R.id.like_audio_btn)?.isActivated = !value
            }
        }
        holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.setOnClickListener {
            EventBus.getDefault().post(MeditationDownloadClickEvent(med))
            val value = holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.isActivated
            if (value != null) {
                holder.itemView?.findViewById<StateImageView>(R.id.download_audio_btn)?.isActivated = !value
            }
        }
        holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.setOnClickListener {
            EventBus.getDefault().post(MeditationQueuedEvent(med))
            val value = holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.isActivated
            if (value != null) {
                holder.itemView?.findViewById<ImageView>(R.id.queue_audio_btn)?.isActivated = !value
            }
        }
    }

    /**
     * Seven is the fixed row count of the coming-up layout. When withComingUp is false, the real
     * meditation count is used.
     */
    private fun getMeditationsSize(): Int {
        if (withComingUp) {
            return 7
        } else {
            return meditations.size
        }
    }

    private fun getGuidesSize(): Int {
        return if (guides.isNotEmpty()) guides.size else 0
    }

    private fun getJournalsSize(): Int {
        return if (journals.isNotEmpty()) journals.size else 0
    }

    /**
     * A header, when present, always takes exactly one row, at position 0.
     */
    private fun getHeaderSize(): Int {
        return if (headerType == null) 0 else 1
    }

    /**
     * Binds either a real meditation or a coming-up placeholder into the same layout. Both binds
     * set visibility explicitly because holders are reused between the two kinds.
     */
    class AudioViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val AUDIO_VIEW_LAYOUT_ID = R.layout.item_meditation_audio
            /**
             * Joined with the one-based row number to look up a DayAudioType constant.
             */
            const val DAY_PREFIX = "DAY_"

        }

        fun bind(med: MeditationDB, pos: Int, context: Context) {
            // Day lookup by name: index 0 looks up DAY_1, index 6 looks up DAY_7. An index with no
            // matching constant makes valueOf fail.
            val day = DayAudioType.valueOf(DAY_PREFIX + (pos + 1))
            itemView.findViewById<TextView>(R.id.header_audio).setText(day.dayNumber)
            itemView.findViewById<AppCompatImageView>(R.id.audio_icon).setImageResource(day.iconResId)
            itemView.findViewById<TextView>(R.id.title_audio).text = day.title
            itemView.findViewById<TextView>(R.id.desc_audio).text = med.title
            // Undoes what the coming-up bind hides, because this holder may have shown a
            // placeholder before.
            itemView.findViewById<TextView>(R.id.desc_audio).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.status_audio).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.like_audio_btn).visibility = View.VISIBLE
            itemView.findViewById<StateImageView>(R.id.download_audio_btn).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.queue_audio_btn).visibility = View.VISIBLE
            // The download progress bar is shown only while a download is in progress. In every
            // other status it is hidden but keeps its space.
            when (med.downloadedStatus) {
                DownloadStatus.IN_PROGRESS -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    itemView.findViewById<ProgressBar>(R.id.progress_bar).progress = med.progress
                }
                else -> {
                    itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                }
            }
            itemView.findViewById<ImageView>(R.id.like_audio_btn).isActivated = med.isLiked
            itemView.findViewById<ImageView>(R.id.queue_audio_btn).isActivated = med.isQueued
            itemView.findViewById<StateImageView>(R.id.download_audio_btn).state = med.downloadedStatus

            // A null completion counts as 0. Example: 100.0 becomes 100, which marks the row as
            // completed below.
            val completion: Int = med.compleation?.toInt() ?: 0

            itemView.findViewById<ProgressBar>(R.id.progress_bar_completion).visibility = View.VISIBLE
            itemView.findViewById<ProgressBar>(R.id.progress_bar_completion).progress = completion
            // Only exactly 100 gets the completed label and background. Any other value resets the
            // background to transparent for recycled rows.
            if (completion == 100) {
                itemView.findViewById<TextView>(R.id.tvCompleted).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.llRootLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.completedProgressColor))
            } else {
                itemView.findViewById<LinearLayout>(R.id.llRootLayout).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }

        /**
         * Placeholder bind: shows the status text and removes the description. Action buttons and
         * the progress bar are made INVISIBLE, so they keep their layout space.
         */
        fun bind(pos: Int) {
            val day = DayAudioType.valueOf(DAY_PREFIX + (pos + 1))
            itemView.findViewById<TextView>(R.id.header_audio).setText(day.dayNumber)
            itemView.findViewById<AppCompatImageView>(R.id.audio_icon).setImageResource(day.iconResId)
            itemView.findViewById<TextView>(R.id.title_audio).text = day.title
            itemView.findViewById<TextView>(R.id.status_audio).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.desc_audio).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.like_audio_btn).visibility = View.INVISIBLE
            itemView.findViewById<StateImageView>(R.id.download_audio_btn).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.queue_audio_btn).visibility = View.INVISIBLE
            itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
        }
    }

    class GuideViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val GUIDE_VIEW_LAYOUT_ID = R.layout.item_guide
        }

        /**
         * Only the download button's activated state comes from the guide. Title and click
         * handling are set in onBindViewHolder.
         */
        fun bind(guide: GuideDB) {
            itemView.findViewById<StateImageView>(R.id.download_guide_btn).isActivated = guide.isDownloaded
        }
    }

    class JournalViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val JOURNAL_VIEW_LAYOUT_ID = R.layout.item_journal
        }

        /**
         * Same pattern as GuideViewHolder: the download button reflects isDownloaded, and clicks
         * are wired in onBindViewHolder.
         */
        fun bind(journal: JournalDB) {
            itemView.findViewById<StateImageView>(R.id.download_journal_btn).isActivated = journal.isDownloaded
        }
    }

    /**
     * Holds no bind logic. Header text and icons are filled in by onBindViewHolder for both header
     * 1 and header 3 rows.
     */
    class Header1ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val HEADER_1_VIEW_LAYOUT_ID = R.layout.item_header_1
        }

    }

    /**
     * Filled and wired to backListener in onBindViewHolder.
     */
    class Header2ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val HEADER_2_VIEW_LAYOUT_ID = R.layout.item_header_2
        }

    }

    /**
     * Supplies the layout id for TYPE_HEADER_3. The row itself is wrapped in a Header1ViewHolder.
     */
    class Header3ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val HEADER_3_VIEW_LAYOUT_ID = R.layout.item_header_3
        }

    }
}
