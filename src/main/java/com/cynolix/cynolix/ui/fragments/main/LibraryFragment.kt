/*
 * Runs a three-level library browser in one RecyclerView: categories, then the series of a chosen
 * category, then the materials of a chosen series. Click and back callbacks swap the view's
 * adapter. Before each swap, saveCurrentState records the scroll state of the outgoing level,
 * working out the level from the class of the attached adapter. Each new level restores its own
 * saved state once its adapter is set. Series and materials load asynchronously through
 * MaterialsManager for the logged user while a spinner shows. While started, the fragment also
 * takes audio, guide and journal update events and refreshes matching items at the materials
 * level.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.SeriesDB
import com.cynolix.cynolix.data.events.AudioUpdatedEvent
import com.cynolix.cynolix.data.events.GuideUpdatedEvent
import com.cynolix.cynolix.data.events.JournalUpdatedEvent
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.types.CategoryType
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.AudioAdapter
import com.cynolix.cynolix.ui.adapters.CategoryAdapter
import com.cynolix.cynolix.ui.adapters.SeriesAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.BackFromMaterialsListener
import com.cynolix.cynolix.ui.listeners.CategoryListener
import com.cynolix.cynolix.ui.listeners.SeriesListener

import javax.inject.Inject

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Layout(id = R.layout.fragment_library)
class LibraryFragment : BaseFragment(), CategoryListener, SeriesListener, BackFromMaterialsListener {

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    @Inject
    @JvmField
    var materialsManager: MaterialsManager? = null

    /**
     * There is one saved state per level, overwritten each time that level is left. It stays null
     * until the level has been left once.
     */
    private var categoriesState: LibraryState? = null
    private var seriesState: LibraryState? = null
    private var materialState: LibraryState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated, because initCategories and the later loads
        // read usersManager and materialsManager.
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every newly created view starts at the category level.
        initCategories()
    }

    /**
     * This is called before each level switch, while the old adapter is still attached, and files
     * the state under the level it describes: leaving a SeriesAdapter writes seriesState. On the
     * first initCategories no adapter is attached yet, so getCurrentState throws
     * IllegalStateException and nothing is saved.
     */
    private fun saveCurrentState() {
        val currentState: LibraryState
        try {
            currentState = getCurrentState()
        } catch (e: IllegalStateException) {
            println("There is no adapter in library fragment")
            return
        }

        if (currentState.type == LibraryType.CATEGORIES) {
            categoriesState = currentState
        } else if (currentState.type == LibraryType.SERIES) {
            seriesState = currentState
        } else if (currentState.type == LibraryType.MATERIALS) {
            materialState = currentState
        }
    }

    private fun restoreState(state: LibraryState) {
        // Hands the stored Parcelable back to the layout manager, which reapplies the saved scroll
        // position. Callers run this only after the new adapter is set.
        view!!.findViewById<RecyclerView>(R.id.library_recycler_view).layoutManager.onRestoreInstanceState(state.layoutManagerState)
    }

    /**
     * The attached adapter is the only record of which level is on screen, so the level is derived
     * from its class. A null adapter falls to the else branch.
     */
    private fun getCurrentState(): LibraryState {
        val adapter = view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter

        val layoutManagerState = view!!.findViewById<RecyclerView>(R.id.library_recycler_view).layoutManager.onSaveInstanceState()

        val state: LibraryState

        // A SeriesAdapter or AudioAdapter must carry a non-null categoryId or materialId.
        // Otherwise a plain Exception is thrown, and the IllegalStateException catch in
        // saveCurrentState does not handle it.
        when (adapter) {
            is CategoryAdapter -> state = LibraryState(LibraryType.CATEGORIES, layoutManagerState = layoutManagerState)
            is SeriesAdapter -> state = LibraryState(LibraryType.SERIES, adapter.categoryId ?: throw Exception(), layoutManagerState)
            is AudioAdapter -> state = LibraryState(LibraryType.MATERIALS, adapter.materialId ?: throw Exception(), layoutManagerState)
            else -> throw IllegalStateException("Wrong Library State.")
        }

        return state
    }

    /**
     * A category click and a back from materials both lead to initSeries through
     * getSeriesListByCategoryId.
     */
    override fun onCategoryClick(id: Int) {
        getSeriesListByCategoryId(id)
    }

    override fun onSeriesClick(seriesDb: SeriesDB, categoryId: Int) {
        initMaterials(seriesDb, categoryId)
    }

    override fun onBackFromSeriesClick() {
        initCategories()
    }

    override fun onBackFromMaterialsClick(categoryId: Int) {
        getSeriesListByCategoryId(categoryId)
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so update events posted while the fragment
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Acts only when the materials level is showing and its adapter holds this meditation. It
     * reloads the meditation from local storage and redraws the whole list.
     */
    @Subscribe
    fun onAudioUpdate(event: AudioUpdatedEvent) {
        val adapter = view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter
        if (adapter is AudioAdapter) {
            if (adapter.haveMeditation(event.medId)) {
                val meditationDb = materialsManager?.getMeditationByIdLocal(event.medId)
                if (meditationDb != null) {
                    adapter.updateMeditation(meditationDb)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Follows the same pattern as onAudioUpdate, keyed by the guide's id.
     */
    @Subscribe
    fun onGuideUpdate(event: GuideUpdatedEvent) {
        val adapter = view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter
        if (adapter is AudioAdapter) {
            if (adapter.haveGuide(event.guide.id)) {
                val guideDb = materialsManager?.getGuideByIdLocal(event.guide.id)
                if (guideDb != null) {
                    adapter.updateGuide(guideDb)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Follows the same pattern as onAudioUpdate, keyed by the journal's id.
     */
    @Subscribe
    fun onJournalUpdate(event: JournalUpdatedEvent) {
        val adapter = view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter
        if (adapter is AudioAdapter) {
            if (adapter.haveJournal(event.journal.id)) {
                val journalDb = materialsManager?.getJournalByIdLocal(event.journal.id)
                if (journalDb != null) {
                    adapter.updateJournal(journalDb)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun getSeriesListByCategoryId(categoryId: Int) {
        initSeries(categoryId)
    }

    /**
     * Categories come from the static CategoryType.list, so this level needs no loading or
     * spinner.
     */
    private fun initCategories() {
        saveCurrentState()

        val adapter = CategoryAdapter(requireContext(), CategoryType.list, this)

        view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter = adapter

        // The explicit cast is needed because a mutable property cannot be smart-cast after the
        // null check.
        if (categoriesState != null) {
            restoreState(categoriesState as LibraryState)
        }
    }

    /**
     * Nothing happens when no user is logged in: the current state is still saved, but the adapter
     * stays as it was.
     */
    private fun initSeries(categoryId: Int) {
        saveCurrentState()
        val loggedUser = usersManager?.loggedUser

        if (loggedUser != null) {
            view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.VISIBLE
            // The lambda given to the default error handlers reruns initSeries for the same
            // category. Errors that still reach onError are logged and hide the spinner. The
            // subscription is passed to disposeOnDestroy so it ends with the fragment.
            materialsManager
                    ?.getSeriesByCategoryId(loggedUser, categoryId)
                    ?.compose(applyDefaultErrorHandlers(usersManager, true, true, { initSeries(categoryId) }))
                    ?.compose(applyDefaultSchedulers())
                    ?.subscribe(
                            { seriesList: List<SeriesDB> ->
                                val adapter = SeriesAdapter(requireContext(), seriesList, this, categoryId)

                                // seriesState is keyed only by level, not by category. If the
                                // series list of category 3 was left scrolled down, opening
                                // category 5 applies that same scroll state.
                                view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter = adapter

                                if (seriesState != null) {
                                    restoreState(seriesState as LibraryState)
                                }
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                            },
                            { t: Throwable ->
                                Log.e("Error", "Can not get series by category. ${t.localizedMessage}")
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                            }
                    )?.let { disposeOnDestroy(it) }
        }
    }

    /**
     * Follows the same flow as initSeries, but a single MaterialDB arrives and is shown through
     * initAudioRecyclerView. The categoryId is passed along because onBackFromMaterialsClick needs
     * one to reload that category's series.
     */
    private fun initMaterials(seriesDb: SeriesDB, categoryId: Int) {
        saveCurrentState()
        val loggedUser = usersManager?.loggedUser

        if (loggedUser != null) {
            view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.VISIBLE
            materialsManager
                    ?.getMaterialsBySeriesDb(loggedUser, seriesDb)
                    ?.compose(applyDefaultErrorHandlers(usersManager, true, true, { initMaterials(seriesDb, categoryId) }))
                    ?.compose(applyDefaultSchedulers())
                    ?.subscribe(
                            { materialDB: MaterialDB ->
                                initAudioRecyclerView(materialDB, categoryId)

                                if (materialState != null) {
                                    restoreState(materialState as LibraryState)
                                }
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                            },
                            { t: Throwable ->
                                Log.e("Error", "Can not get material. ${t.localizedMessage}")
                                view!!.findViewById<FrameLayout>(R.id.spinner).visibility = View.INVISIBLE
                            }
                    )?.let { disposeOnDestroy(it) }
        }
    }

    private fun initAudioRecyclerView(material: MaterialDB, categoryId: Int) {
        // baseActivity is cast to DrawerActivity, so this fragment throws ClassCastException here
        // unless a DrawerActivity hosts it.
        val adapter = AudioAdapter(requireContext(), categoryId, material, baseActivity as DrawerActivity, AudioAdapter.TYPE_HEADER_2, this, false)

        view!!.findViewById<RecyclerView>(R.id.library_recycler_view).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * This factory takes no arguments, so every instance starts empty and is filled by
         * injection in onCreate.
         */
        fun create() = LibraryFragment()
    }
}
