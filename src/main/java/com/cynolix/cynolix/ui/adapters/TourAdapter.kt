/*
 * Supplies a view pager with fragments in the order they were added to one shared list, which both
 * the page count and the page lookup read, so fragments should be added before the pager asks for
 * pages.
 */
package com.cynolix.cynolix.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.cynolix.cynolix.ui.base.BaseFragment

class TourAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * A fragment's index in this list is its page position.
     */
    var fragments: MutableList<Fragment> = ArrayList()

    data class ModelFragment(val fragment: BaseFragment)

    // The title is accepted but not used.
    fun addFragment(fragment: Fragment, title: String? = null) {
        fragments.add(fragment)
    }

    fun addFragment(modelFragment: ModelFragment) {
        // Only the wrapped fragment is stored, not the wrapper.
        fragments.add(modelFragment.fragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // A position outside 0 until the list size throws IndexOutOfBoundsException.
        return fragments[position]
    }
}
