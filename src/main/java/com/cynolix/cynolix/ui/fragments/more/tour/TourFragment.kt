/*
 * Hosts the tour: it fills a TourAdapter with a new instance of each of the nine page fragments,
 * attaches it to the pager, binds the circle indicator to that pager and lets the bypass view
 * close the tour early.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.adapters.TourAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.viewpagerindicator.CirclePageIndicator

@Layout(id = R.layout.fragment_tour)
class TourFragment : BaseFragment() {

    companion object {
        fun create(): TourFragment {
            return TourFragment()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager makes the pages children of this fragment; they are added from
        // Tour1 to Tour9.
        val adapter = TourAdapter(childFragmentManager)
        adapter.addFragment(Tour1Fragment.create())
        adapter.addFragment(Tour2Fragment.create())
        adapter.addFragment(Tour3Fragment.create())
        adapter.addFragment(Tour4Fragment.create())
        adapter.addFragment(Tour5Fragment.create())
        adapter.addFragment(Tour6Fragment.create())
        adapter.addFragment(Tour7Fragment.create())
        adapter.addFragment(Tour8Fragment.create())
        adapter.addFragment(Tour9Fragment.create())

        view!!.findViewById<ViewPager>(R.id.pager).adapter = adapter
        // setViewPager needs the pager to already have its adapter, so this line must follow the
        // one above.
        view.findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(view.findViewById<ViewPager>(R.id.pager))

        // Skips the remaining pages the same way as Tour9's start button, through the activity's
        // onBackPressed.
        view.findViewById<TextView>(R.id.bypass_button).setOnClickListener {
            activity!!.onBackPressed()
        }
    }
}
