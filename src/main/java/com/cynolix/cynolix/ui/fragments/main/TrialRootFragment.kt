/*
 * Hosts the trial flow's tabbed screen: a ViewPager backed by a TutorialAdapter that holds a
 * single TrialWeekFragment page, linked to a TabLayout. The hosting TrialActivity receives tab
 * selection callbacks. The tab to open is read from the fragment arguments, which create stores.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.types.MainTabType
import com.cynolix.cynolix.data.types.TrialTabType
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.adapters.TutorialAdapter
import com.cynolix.cynolix.ui.adapters.TutorialAdapter.ModelFragment
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_main.*

@Layout(id = R.layout.fragment_main)
class TrialRootFragment  : BaseFragment(){

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    companion object {

        private var ARG_TAB = "com.root.cynolix.ui.fragments.main.TAB"

        /**
         * Stores the tab as a Serializable argument so the fragment can recreate it from its
         * arguments.
         */
        fun create(tab: TrialTabType): TrialRootFragment {
            val args = Bundle()
            args.putSerializable(ARG_TAB, tab)
            val fragment = TrialRootFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.setTitle(getString(R.string.trail_week_fragment_title))
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragments()
    }

    // Only THIS_WEEK moves the pager, with a smooth scroll to that tab's position; every other
    // value returns without effect.
    fun openTab(tab: TrialTabType) {
        when (tab) {
            TrialTabType.THIS_WEEK -> pager.setCurrentItem(TrialTabType.THIS_WEEK.position, true)
            else -> return
        }
    }

    private fun initFragments() {
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        val adapter = TutorialAdapter(childFragmentManager)
        adapter.addFragment(ModelFragment(TrialWeekFragment.create(),"Meditations"))

        pager.offscreenPageLimit = 0
        pager.adapter = adapter
        tab_layout.setupWithViewPager(pager)

        // The host must be a TrialActivity, otherwise the cast throws ClassCastException.
        tab_layout.addOnTabSelectedListener(baseActivity as TrialActivity)

        if (arguments.getSerializable(ARG_TAB) == MainTabType.THIS_WEEK) {
            tab_layout.getTabAt(MainTabType.THIS_WEEK.position)?.select()
        }
    }
}
