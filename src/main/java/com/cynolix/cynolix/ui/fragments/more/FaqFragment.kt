/*
 * Presents the FAQ screen, where three buttons open fixed web pages through ACTION_VIEW and three
 * text rows start an email to the support address from resources. Every click goes through one of
 * two private helpers. The email path first checks that some app can handle the intent; the URL
 * path starts the activity directly.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_faq)
class FaqFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun create(): FaqFragment {
            return FaqFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.title = getString(R.string.nav_faq)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.findViewById<Button>(R.id.button_meditation).setOnClickListener {
            openUrl("https://www.teashop.example/pages/faq/#cf-1532353953652")
        }
        this.view.findViewById<Button>(R.id.button_app).setOnClickListener {
            openUrl("https://www.teashop.example/pages/faq/#cf-1532358621348")
        }
        this.view.findViewById<Button>(R.id.button_tea).setOnClickListener {
            openUrl("https://www.teashop.example/pages/faq#cf-1532358865237")
        }

        // All three contact rows share one handler and build an identical mailto intent, so they
        // differ only in their on-screen text.
        this.view.findViewById<LinearLayout>(R.id.texts_tech_support).setOnClickListener {
            openEmailSender()
        }
        this.view.findViewById<LinearLayout>(R.id.texts_subs).setOnClickListener {
            openEmailSender()
        }
        this.view.findViewById<LinearLayout>(R.id.texts_tea).setOnClickListener {
            openEmailSender()
        }

    }

    private fun openEmailSender() {
        val email = context.getString(R.string.faq_support_email)
        // ACTION_SENDTO with a mailto URI limits the handlers to email clients; only the address
        // is filled in, with no subject or body.
        val intent = Intent(Intent.ACTION_SENDTO)
        // Only email apps should handle this
        intent.data = Uri.parse("mailto:$email")

        // A null from resolveActivity means no installed app accepts the intent, and the tap is
        // then ignored rather than letting startActivity throw.
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Opens the given string as-is with ACTION_VIEW; it is parsed into a Uri but not otherwise
     * checked.
     */
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
