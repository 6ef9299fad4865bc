/*
 * Shows three child fragments (home, week, library) in a pager whose swiping is locked, linked to
 * a tab layout, and opens the tab named in its arguments. create() stores the requested
 * MainTabType in the argument bundle, and initFragments reads it back once the view exists.
 * openTab later moves the pager by the tab's position. The host activity must be a DrawerActivity,
 * because it is registered as the tab selection listener.
 */
package com.cynolix.cynolix.ui.fragments.main

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.types.MainTabType
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.adapters.TutorialAdapter
import com.cynolix.cynolix.ui.adapters.TutorialAdapter.ModelFragment
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.widgets.LockableViewPager

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_main.view.*

@Layout(id = R.layout.fragment_main)
class MainRootFragment : BaseFragment() {

    // Set by appComponent.inject in onCreate and null before that.
    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.title = getString(R.string.app_name)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragments()
    }

    // Needs a live view, so calling it before onViewCreated or after the view is destroyed throws
    // at view!!.
    fun openTab(tab: MainTabType){
        when(tab){
            MainTabType.HOME->{
                view!!.pager.setCurrentItem(MainTabType.HOME.position, true)
            }
            MainTabType.THIS_WEEK->{
                view!!.pager.setCurrentItem(MainTabType.THIS_WEEK.position, true)
            }
            MainTabType.LIBRARY->{
                view!!.pager.setCurrentItem(MainTabType.LIBRARY.position, true)
            }
        }
    }

    private fun initFragments() {
        var adapter = TutorialAdapter(childFragmentManager)
        adapter.addFragment(ModelFragment(HomeFragment.create(), getString(R.string.title_home)))
        adapter.addFragment(ModelFragment(WeekFragment.create(), getString(R.string.title_week)))
        adapter.addFragment(ModelFragment(LibraryFragment.create(), getString(R.string.title_library)))
        // With three pages, a limit of 2 keeps every child fragment alive whichever page is shown.
        view!!.pager.offscreenPageLimit = 2
        view!!.pager.adapter = adapter
        view!!.pager.setSwipeLocked(true)
        // Tabs are built from the adapter's pages, so MainTabType positions must match the order
        // the fragments were added above.
        view!!.tab_layout.setupWithViewPager(view!!.pager)
        // Throws ClassCastException if the host activity is not a DrawerActivity.
        view!!.tab_layout.addOnTabSelectedListener(baseActivity as DrawerActivity)

        // Select the tab passed in the fragment arguments
        val selectedTab = arguments!!.getSerializable(argTab)
        // arguments!! throws if the fragment was built without create(); any other value leaves
        // the pager on its first page.
        if (selectedTab == MainTabType.HOME) {
            view!!.tab_layout.getTabAt(MainTabType.HOME.position)?.select()
        } else if (selectedTab == MainTabType.THIS_WEEK) {
            view!!.tab_layout.getTabAt(MainTabType.THIS_WEEK.position)?.select()
        }else if (selectedTab == MainTabType.LIBRARY) {
            view!!.tab_layout.getTabAt(MainTabType.LIBRARY.position)?.select()
        }
    }

    companion object {

        /**
         * Bundle key shared by create() and initFragments.
         */
        private var argTab = "com.root.cynolix.ui.fragments.main.TAB"

        fun create(tab: MainTabType): MainRootFragment {
            val args = Bundle()
            args.putSerializable(argTab, tab)
            val fragment = MainRootFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
