/*
 * Shows the logged user's audio materials in a RecyclerView and rebuilds that list on every
 * resume. loadData picks the source: the last played series stored in preferences when there is
 * one, otherwise this week's series read locally or the user's home series, and each emitted
 * MaterialDB replaces the adapter. While started, the fragment listens on the default EventBus for
 * audio, guide and journal updates and patches the matching item in the current AudioAdapter with
 * a fresh local copy. The managers are injected in onCreate, before onResume first loads data.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.GuideUpdatedEvent
import com.cynolix.cynolix.data.events.JournalUpdatedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.PreferencesManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.AudioAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_home)
class HomeFragment : BaseFragment() {

    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    @Inject
    @JvmField
    var prefManager: PreferencesManager? = null

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    companion object {
        fun create(): HomeFragment = HomeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Passing local as false means the local this-week branch of loadData is not taken from
        // here.
        loadData(true, false)
    }

    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        // The adapter is read from the view on each event, and the update is applied only when it
        // is an AudioAdapter that already holds this meditation.
        val adapter = requireView().findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveMeditation(event.medId)) {
            val meditationDb = materialsManager
                    ?.getMeditationByIdLocal(event.medId)

            meditationDb?.let {
                adapter.updateMeditation(it)
            }

            // The list is refreshed even when no local meditation was found.
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onGuideUpdate(event: GuideUpdatedEvent) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveGuide(event.guide.id)) {
            val guideDb = materialsManager?.getGuideByIdLocal(event.guide.id)

            // Unlike the audio handler, the refresh happens only when a local guide was found.
            guideDb?.let {
                adapter.updateGuide(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onJournalUpdate(event: JournalUpdatedEvent) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.audio_recycler_view).adapter
        if (adapter is AudioAdapter && adapter.haveJournal(event.journal.id)) {
            val journalDb = materialsManager?.getJournalByIdLocal(event.journal.id)

            journalDb?.let {
                adapter.updateJournal(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Update events are handled only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * withSpinner shows the spinner overlay first; local picks this week's series read locally
     * over the user's home series when no last-played series is stored.
     */
    private fun loadData(withSpinner: Boolean, local: Boolean) {
        val user = usersManager?.loggedUser
        // With no logged user, nothing loads and the spinner is left as it was.
        if (user == null) return

        val lastPlayedSeriesId = prefManager?.lastPlayedSeriesId
        // Passed to the adapter as its category; it stays -1 unless the local branch runs, where
        // the flatMap sets it when a series is emitted, before that series' materials reach the
        // subscriber.
        var catId = -1

        // The spinner is shown only when the layout contains it.
        if (withSpinner && requireView().findViewById<FrameLayout>(R.id.spinner) != null) {
            requireView().findViewById<FrameLayout>(R.id.spinner).visibility = View.VISIBLE
        }

        val materialObservable: Observable<MaterialDB>?
        when {
            // Example: a stored id of 7 loads series 7 whatever local is, while null or -1 falls
            // through to the other branches.
            lastPlayedSeriesId != null && lastPlayedSeriesId != -1 -> {
                materialObservable = materialsManager?.getMaterialsBySeriesId(lastPlayedSeriesId)
            }
            local -> {
                materialObservable = materialsManager
                        ?.getThisWeekSeriesLocal()
                        ?.flatMap { series ->
                            catId = series.categoryId
                            materialsManager
                                    ?.getMaterialsBySeriesDb(user, series)
                        }
            }
            else -> {
                materialObservable = materialsManager
                        ?.getThisHomeSeries(user)
                        ?.flatMap { series ->
                            materialsManager?.getMaterialsBySeriesDb(user, series)
                        }
            }
        }

        // If a manager is null the observable is null, nothing subscribes and the spinner stays
        // visible.
        val disposable: Disposable? = materialObservable
                ?.compose(applyDefaultErrorHandlers(usersManager, true, true) {
                    // The retry callback reruns loadData with the same arguments.
                    loadData(withSpinner, local)
                })
                ?.compose(applyDefaultSchedulers())
                ?.subscribe({ material ->
                    requireView().findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                    // Each emitted material rebuilds the list with a new adapter.
                    initAudioRecyclerView(material, catId)
                }, { error ->
                    requireView().findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                    // On error a default-constructed MaterialDB is shown, so the list is replaced
                    // instead of keeping the previous data.
                    initAudioRecyclerView(MaterialDB(), catId)
                    Log.e("HomeFragment", "Can not get this week meditations. ${error?.localizedMessage}")
                })

        // Each resume adds a subscription; all are released when the fragment's view is destroyed.
        disposeOnDestroy(disposable)
    }

    private fun initAudioRecyclerView(material: MaterialDB, categoryId: Int) {
        // The host activity must be a DrawerActivity, or this cast throws ClassCastException.
        val adapter = AudioAdapter(requireContext(), categoryId,
                material, baseActivity as DrawerActivity,
                true)
        requireView().findViewById<RecyclerView>(R.id.audio_recycler_view).adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
