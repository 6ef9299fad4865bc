/*
 * Shows one of three meditation lists (favorites, queue or downloads) in a shared RecyclerView,
 * chosen by a string argument given to create. onViewCreated picks the title, list and adapter
 * type from that argument, and only the downloads list gets swipe-to-delete, which removes the
 * row, deletes its audio file and posts a not-downloaded event. While started, the fragment is
 * registered on the EventBus, and each AudioUpdatedEvent reloads the current list from the
 * materials manager according to the adapter's stored type.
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
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.MeditationsAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.callbacks.SwipeToDeleteCallback
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.MeditationListener
import com.cynolix.cynolix.utils.FilesPathUtils

import java.io.File

import javax.inject.Inject

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_favorites)
class ManageMeditationsFragment : BaseFragment() {

    companion object {
        /**
         * ARG_FRAGMENT is the bundle key; the other three constants are its accepted values and
         * also serve as the adapter's type tag, which onAudioUpdate reads back.
         */
        const val ARG_FRAGMENT = "com.root.cynolix.ui.fragments.more.FRAGMENT"
        const val ARG_FAVORITES = "favorites"
        const val ARG_QUEUE = "queue"
        const val ARG_DOWNLOADS = "downloads"

        @JvmStatic
        fun create(fragment: String): ManageMeditationsFragment {
            val args = Bundle()
            args.putString(ARG_FRAGMENT, fragment)

            val meditationsFragment = ManageMeditationsFragment()
            meditationsFragment.arguments = args
            return meditationsFragment
        }
    }

    @JvmField
    @Inject
    var bus: EventBus? = null

    @JvmField
    @Inject
    var materialsManager: MaterialsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the key is missing, nothing is set up and no adapter is attached.
        if (arguments.containsKey(ARG_FRAGMENT)) {
            when (arguments.getString(ARG_FRAGMENT)) {
                ARG_FAVORITES -> {
                    baseActivity.title = getString(R.string.nav_favorites)
                    val list = materialsManager?.favoriteMeditations ?: emptyList()
                    val listener: MeditationListener = baseActivity as DrawerActivity
                    val listAdapter = MeditationsAdapter(list, listener, ARG_FAVORITES)
                    this.view.findViewById<RecyclerView>(R.id.rv_favorites).adapter = listAdapter
                }
                ARG_QUEUE -> {
                    baseActivity.title = getString(R.string.nav_queue)
                    val list = materialsManager?.queueMeditations ?: emptyList()
                    val listener: MeditationListener = baseActivity as DrawerActivity
                    val listAdapter = MeditationsAdapter(list, listener, ARG_QUEUE)
                    this.view.findViewById<RecyclerView>(R.id.rv_favorites).adapter = listAdapter
                }
                ARG_DOWNLOADS -> {
                    baseActivity.title = getString(R.string.nav_downloads)
                    val list = materialsManager?.downloadsMeditations ?: emptyList()
                    val listener: MeditationListener = baseActivity as DrawerActivity
                    val listAdapter = MeditationsAdapter(list, listener, ARG_DOWNLOADS)

                    // A swipe removes the row from the adapter first, then deletes the audio only
                    // if removeAt returned an item.
                    val swipeHandler = object : SwipeToDeleteCallback(context) {
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
                            // Our callback always comes from the MeditationsAdapter...
                            viewHolder?.apply {
                                val deletedItem = listAdapter.removeAt(adapterPosition)
                                deletedItem?.apply {
                                    removeAudio(this)
                                }
                            }
                        }
                    }

                    // Attaching ItemTouchHelper to recyclerview
                    val itemTouchHelper = ItemTouchHelper(swipeHandler)
                    itemTouchHelper.attachToRecyclerView(this.view.findViewById<RecyclerView>(R.id.rv_favorites))

                    this.view.findViewById<RecyclerView>(R.id.rv_favorites).adapter = listAdapter
                }
                else -> {
                    // Any other value, such as a misspelled argument, fails here instead of
                    // showing an empty screen.
                    throw Exception("Wrong arguments.")
                }
            }
        }
    }

    /**
     * Deletes the downloaded file at the path derived from the meditation id, then posts
     * NOT_DOWNLOADED for that id so subscribers can update. The result of delete is not checked,
     * so the event is posted even if no file was there.
     */
    private fun removeAudio(med: MeditationDB) {
        val path = FilesPathUtils.getAudioPath(context, med.id)
        val file = File(path)
        file.delete()
        bus?.post(MeditationDownloadEvent(med.id, DownloadStatus.NOT_DOWNLOADED))
    }

    /**
     * Paired with unregister in onStop, so AudioUpdatedEvent is delivered only while the fragment
     * is started and its view exists.
     */
    override fun onStart() {
        super.onStart()
        bus?.register(this)
    }

    override fun onStop() {
        super.onStop()
        bus?.unregister(this)
    }

    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        // The cast expects the MeditationsAdapter installed in onViewCreated. The reload follows
        // the adapter's type: for example, an adapter built with ARG_QUEUE fetches
        // queueMeditations again and passes it to updateItems.
        val adapter = view.findViewById<RecyclerView>(R.id.rv_favorites).adapter as MeditationsAdapter
        when (adapter.type) {
            ARG_FAVORITES -> {
                val list = materialsManager?.favoriteMeditations ?: emptyList()
                adapter.updateItems(list)
            }
            ARG_QUEUE -> {
                val list = materialsManager?.queueMeditations ?: emptyList()
                adapter.updateItems(list)
            }
            ARG_DOWNLOADS -> {
                val list = materialsManager?.downloadsMeditations ?: emptyList()
                adapter.updateItems(list)
            }
        }
    }
}
