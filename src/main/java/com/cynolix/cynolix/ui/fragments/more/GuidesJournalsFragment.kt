/*
 * Lists locally stored guides and journals together in one RecyclerView. The materials manager is
 * injected in onCreate and read in onViewCreated, so injection has to happen first. Both lists go
 * to one adapter along with the host DrawerActivity, which receives item events as a
 * MeditationListener.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.GuidesJournalsAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.listeners.MeditationListener

import javax.inject.Inject

import kotlin.jvm.JvmField

@Layout(id = R.layout.fragment_guides_journals_screen)
class GuidesJournalsFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun create(): GuidesJournalsFragment {
            return GuidesJournalsFragment()
        }
    }

    /**
     * Filled by appComponent.inject in onCreate; if it stays null, the elvis fallbacks below show
     * empty lists.
     */
    @JvmField
    @Inject
    var materialManager: MaterialsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = materialManager?.guidesLocal ?: emptyList()
        val journalList = materialManager?.journalsLocal ?: emptyList()
        // The cast throws ClassCastException unless the host activity is a DrawerActivity.
        val listener: MeditationListener = baseActivity as DrawerActivity
        val listAdapter = GuidesJournalsAdapter(list, journalList, listener)
        this.view.findViewById<RecyclerView>(R.id.guides_journals_recycler_view).adapter = listAdapter
    }
}
