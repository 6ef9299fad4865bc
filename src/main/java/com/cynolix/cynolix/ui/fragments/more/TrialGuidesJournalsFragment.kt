/*
 * Shows the guides and journals held locally by the materials manager in one scrolling list. The
 * manager is injected in onCreate, so it is set before onViewCreated reads both lists and hands
 * them, with the host activity, to a single adapter.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.MaterialsManager
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.adapters.GuidesJournalsAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

import javax.inject.Inject

import kotlin.jvm.JvmField

@Layout(id = R.layout.fragment_guides_journals_screen)
class TrialGuidesJournalsFragment : BaseFragment() {

    @Inject
    @JvmField
    var materialManager: MaterialsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the manager or either property is null, that section is given an empty list instead
        // of failing.
        val guides = materialManager?.guidesLocal ?: emptyList()
        val journals = materialManager?.journalsLocal ?: emptyList()

        // The cast throws if the fragment is hosted by any activity other than TrialActivity.
        val adapter = GuidesJournalsAdapter(guides, journals, baseActivity as TrialActivity)

        val recyclerView: RecyclerView = this.view!!.findViewById(R.id.guides_journals_recycler_view)
        recyclerView.adapter = adapter
    }

    companion object {

        /**
         * Creates the fragment with no arguments, since this screen needs none.
         */
        fun create(): TrialGuidesJournalsFragment {
            return TrialGuidesJournalsFragment()
        }
    }
}
