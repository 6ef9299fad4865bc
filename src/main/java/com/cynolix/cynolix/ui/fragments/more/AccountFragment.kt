/*
 * Shows a static account screen whose layout comes from the Layout annotation. It sets the host
 * activity's title when created and, once the view exists, makes links inside its text view
 * respond to taps.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_account)
class AccountFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun create(): AccountFragment {
            return AccountFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.title = getString(R.string.nav_account)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without LinkMovementMethod, links in this text are drawn but do nothing when tapped.
        this.view.findViewById<TextView>(R.id.text).movementMethod = LinkMovementMethod.getInstance()
    }
}
