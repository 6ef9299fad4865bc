/*
 * Final tutorial page, whose start button records that the tutorial has been shown and opens the
 * authentication screen. The preferences manager is injected in onViewCreated, before the click
 * listener that uses it can run.
 */
package com.cynolix.cynolix.ui.fragments.tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.PreferencesManager
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

import javax.inject.Inject

import kotlin.jvm.JvmField

@Layout(R.layout.fragment_last_tutorial)
class LastTutorialFragment : BaseFragment() {
    companion object {
        fun create(): LastTutorialFragment {
            return LastTutorialFragment()
        }
    }

    @JvmField
    @Inject
    var prefManager: PreferencesManager? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must come before any click; if prefManager stays null, the safe call skips
        // saving the flag but navigation still happens.
        appComponent.inject(this)

        requireView().findViewById<Button>(R.id.button_start).apply {
            setOnClickListener {
                prefManager?.setTutorialShowingFlag(true)
                // Unlike the close icon in TutorialFragment, this call passes true as the
                // factory's second argument.
                startActivity(AuthenticateActivity.Factory.create(requireContext(), true))
            }
        }
    }
}
