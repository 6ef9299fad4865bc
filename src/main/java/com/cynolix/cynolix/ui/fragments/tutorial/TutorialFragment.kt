/*
 * Hosts the tutorial as a ViewPager of nine pages with a circle indicator, plus a close icon that
 * skips straight to authentication. Pages are added in order: the layered-image page, seven
 * ImageFragment pages, then LastTutorialFragment, whose button is the second way out. Both exits
 * set the tutorial-shown flag through the preferences manager injected in onCreate. Every time the
 * view is created, a non-cancelable privacy-policy dialog also appears, and the user's choice is
 * stored and also turns Firebase Analytics collection on or off.
 */
package com.cynolix.cynolix.ui.fragments.tutorial

import android.os.Bundle
import android.view.View
import android.support.v7.widget.AppCompatImageView

import com.google.firebase.analytics.FirebaseAnalytics
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.PreferencesManager
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.adapters.TutorialAdapter
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.viewpagerindicator.CirclePageIndicator

import javax.inject.Inject

import kotlin.jvm.JvmField

import android.support.v4.view.ViewPager

@Layout(R.layout.fragment_tutorial)
class TutorialFragment : BaseFragment() {
    companion object {
        fun create(): TutorialFragment {
            return TutorialFragment()
        }
    }

    @JvmField
    @Inject
    var prefManager : PreferencesManager? = null

    /**
     * Injecting here, before onViewCreated, means prefManager is already set when the listeners
     * and dialog callbacks that use it are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager nests the pages under this fragment's lifecycle; a new adapter and
        // new page instances are built on each view creation.
        val adapter = TutorialAdapter(childFragmentManager)
        adapter.addFragment(TutorialAdapter.ModelFragment(FirstTutorialImageFragment
                .create(R.drawable.splash_1_bg, R.drawable.splash_1_front)))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_2,
                        getString(R.string.splash_2_title), getString(R.string.splash_2_message))))

        // Pages built with only a title get an empty message and hide their message view, unlike
        // pages two, four, seven and eight.
        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_3, getString(R.string.splash_3_title))))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_4,
                        getString(R.string.splash_4_title), getString(R.string.splash_4_message))))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_5, getString(R.string.splash_5_title))))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_6, getString(R.string.splash_6_title))))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_7,
                        getString(R.string.splash_7_title), getString(R.string.splash_7_message))))

        adapter.addFragment(TutorialAdapter.ModelFragment(ImageFragment
                .create(R.drawable.splash_8,
                        getString(R.string.splash_8_title), getString(R.string.splash_8_message))))

        // Last page, whose own button sets the same flag and opens authentication.
        adapter.addFragment(TutorialAdapter.ModelFragment(LastTutorialFragment.create()))

        // Inside run, the bare name adapter refers to the local val (locals win over receiver
        // members), so this.adapter is needed to target the pager's property.
        requireView().findViewById<ViewPager>(R.id.pager).run {
            this.adapter = adapter
        }

        // Bound after the pager has its adapter, so the indicator can read the page count from it.
        requireView().findViewById<CirclePageIndicator>(R.id.indicator)
                .setViewPager(requireView().findViewById(R.id.pager))

        requireView().findViewById<AppCompatImageView>(R.id.close).run {
            setOnClickListener {
                // Same flag as the last page's button, but this factory call leaves out the second
                // argument.
                prefManager?.setTutorialShowingFlag(true)
                startActivity(AuthenticateActivity.Factory.create(requireContext()))
            }
        }

        // Alert for Privacy Policy Acceptance
        UniversalDialogFragment.builder(requireContext())
                .cancelable(false)
                .title(R.string.privacy_policy_acceptance_title)
                .message(R.string.privacy_policy_acceptance_message)

                .positiveLabel(R.string.privacy_policy_acceptance_positive_label)
                .positiveClick(Runnable {
                    // With cancelable(false), the user must pick a button; accepting stores true
                    // and enables analytics collection.
                    prefManager?.setPrivacyPolicyAcceptance(true)
                    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)
                })

                .negativeLabel(R.string.privacy_policy_acceptance_negative_label)
                .negativeClick(Runnable {
                    // Declining stores false and disables collection, so the stored choice and the
                    // analytics setting stay in step.
                    prefManager?.setPrivacyPolicyAcceptance(false)
                    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false)
                })
                .build()
                .show(fragmentManager, "TAG")
    }
}
