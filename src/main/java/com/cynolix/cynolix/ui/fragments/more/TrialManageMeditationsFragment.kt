/*
 * Shows one of three meditation lists (favorites, queue or downloads), chosen by a string argument
 * that create stores in the fragment's arguments. Dependencies are injected in onCreate.
 * onViewCreated reads the argument, sets the activity title, and attaches a MeditationsAdapter
 * tagged with that type to rv_favorites. In downloads mode, swiping a row removes it, deletes its
 * audio file and posts a not-downloaded event. Between onStart and onStop the fragment listens on
 * the bus, and each AudioUpdatedEvent reloads whichever list matches the adapter's tag.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.MeditationDownloadEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.adapters.MeditationsAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.callbacks.SwipeToDeleteCallback
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.utils.FilesPathUtils

import java.io.File

import javax.inject.Inject

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_favorites)
class TrialManageMeditationsFragment : BaseFragment() {

    @Inject
    @JvmField
    var bus: EventBus? = null

    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments bundle must exist (create always sets one). If the key is absent, no title
        // or adapter is set up.
        if (arguments!!.containsKey(ARG_FRAGMENT)) {
            // Only the three ARG_ values are accepted; any other string, including null, falls to
            // the else branch and throws.
            when (arguments!!.getString(ARG_FRAGMENT)) {
                ARG_FAVORITES -> {
                    baseActivity.title = getString(R.string.nav_favorites)

                    val meditations = materialsManager?.favoriteMeditations ?: emptyList()
                    // The type string passed here is what onAudioUpdate later switches on to
                    // choose which list to reload.
                    val adapter = MeditationsAdapter(meditations, baseActivity as TrialActivity, ARG_FAVORITES)

                    val recyclerView: RecyclerView = this.view!!.findViewById(R.id.rv_favorites)
                    recyclerView.adapter = adapter

                }
                ARG_QUEUE -> {
                    baseActivity.title = getString(R.string.nav_queue)

                    val meditations = materialsManager?.queueMeditations ?: emptyList()
                    val adapter = MeditationsAdapter(meditations, baseActivity as TrialActivity, ARG_QUEUE)

                    val recyclerView: RecyclerView = this.view!!.findViewById(R.id.rv_favorites)
                    recyclerView.adapter = adapter
                }
                ARG_DOWNLOADS -> {
                    baseActivity.title = getString(R.string.nav_downloads)

                    val meditations = materialsManager?.downloadsMeditations ?: emptyList()
                    val adapter = MeditationsAdapter(meditations, baseActivity as TrialActivity, ARG_DOWNLOADS)

                    // Swiping a downloaded item away also deletes its audio file
                    val swipeHandler = object : SwipeToDeleteCallback(context!!) {
                        // Deletion runs only when there is a view holder and removeAt returns the
                        // removed item; otherwise the swipe changes nothing on disk.
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
                            if (viewHolder != null) {
                                val position = viewHolder.adapterPosition
                                val removedItem = adapter.removeAt(position)
                                if (removedItem != null) {
                                    removeAudio(removedItem)
                                }
                            }
                        }
                    }

                    // The swipe helper is attached to the same RecyclerView that receives the
                    // adapter just below.
                    val itemTouchHelper = ItemTouchHelper(swipeHandler)
                    itemTouchHelper.attachToRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.rv_favorites))

                    val recyclerView: RecyclerView = this.view!!.findViewById(R.id.rv_favorites)
                    recyclerView.adapter = adapter
                }
                else -> throw Exception("Wrong arguments.")
            }
        }
    }

    private fun removeAudio(med: MeditationDB) {
        // The file location is derived from the meditation's id, so it must match the path used
        // when the audio was saved.
        val path = FilesPathUtils.getAudioPath(context!!, med.id)
        val file = File(path)
        file.delete()
        // The event tells other subscribers that this id is now NOT_DOWNLOADED, with 0 as its
        // third value.
        bus?.post(MeditationDownloadEvent(med.id, DownloadStatus.NOT_DOWNLOADED, 0))
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits event delivery to when the fragment
        // is started and its view exists, which onAudioUpdate depends on.
        bus?.register(this)
    }

    override fun onStop() {
        super.onStop()
        bus?.unregister(this)
    }

    /**
     * The current list is re-queried from the manager rather than patched. For example, an adapter
     * tagged "queue" is refreshed with queueMeditations. A tag matching none of the three branches
     * leaves the list unchanged.
     */
    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        val recyclerView: RecyclerView = this.view!!.findViewById(R.id.rv_favorites)
        val adapter = recyclerView.adapter as MeditationsAdapter

        when (adapter.type) {
            ARG_FAVORITES -> {
                val favorites = materialsManager?.favoriteMeditations ?: emptyList()
                adapter.updateItems(favorites)
            }
            ARG_QUEUE -> {
                val queue = materialsManager?.queueMeditations ?: emptyList()
                adapter.updateItems(queue)
            }
            ARG_DOWNLOADS -> {
                val downloads = materialsManager?.downloadsMeditations ?: emptyList()
                adapter.updateItems(downloads)
            }
        }
    }

    companion object {

        const val ARG_DOWNLOADS = "downloads"
        const val ARG_FAVORITES = "favorites"
        /**
         * Bundle key under which create stores the list type.
         */
        const val ARG_FRAGMENT = "com.root.cynolix.ui.fragments.more.FRAGMENT"
        const val ARG_QUEUE = "queue"

        /**
         * The argument should be ARG_DOWNLOADS, ARG_FAVORITES or ARG_QUEUE; any other value makes
         * onViewCreated throw.
         */
        fun create(fragment: String): TrialManageMeditationsFragment {
            val bundle = Bundle()
            bundle.putString(ARG_FRAGMENT, fragment)
            val meditationsFragment = TrialManageMeditationsFragment()
            meditationsFragment.arguments = bundle

            return meditationsFragment
        }
    }
}
