package com.cynolix.cynolix.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cynolix.cynolix.ui.base.BaseFragment

/**
 * Simple adapter that returns fragments with optional titles.
 */
class TutorialAdapter
(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragments: MutableList<Fragment> = mutableListOf()
    var titles: MutableList<String?> = mutableListOf()

    // Every page gets a title entry, null for a page without one, so titles line up with pages.
    fun addFragment(fragment: Fragment, title: String? = null) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    // Titles are indexed by page position, not by the order titles were added.
    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    data class ModelFragment (
            val fragment: BaseFragment,
            val title: String? = null
    )

    // Follows the same title rule as the other addFragment.
    fun addFragment (modelFragment: ModelFragment) {
        fragments.add(modelFragment.fragment)
        titles.add(modelFragment.title)
    }

}
