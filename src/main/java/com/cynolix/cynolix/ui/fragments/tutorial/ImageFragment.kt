/*
 * Shows a tutorial page with one image and an optional title and message. create stores the image
 * id and both texts in the arguments Bundle. onViewCreated reads them back and sets the image. It
 * then checks each text on its own, hiding its TextView when the text is missing or blank and
 * otherwise showing it with that text.
 */
package com.cynolix.cynolix.ui.fragments.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(R.layout.fragment_image)
class ImageFragment : BaseFragment() {
    companion object {
        private val ARG_IMAGE_ID = "com.root.cynolix.ui.fragments.tutorial.image_id"
        private val ARG_TITLE = "com.root.cynolix.ui.fragments.tutorial.title"
        private val ARG_MESSAGE = "com.root.cynolix.ui.fragments.tutorial.message"

        /**
         * title and msg default to empty strings, so a page built with only an image id shows
         * neither text view.
         */
        fun create(imageId: Int, title: String = "", msg: String = ""): ImageFragment {
            val args = Bundle()
            args.putInt(ARG_IMAGE_ID, imageId)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_MESSAGE, msg)

            val page = ImageFragment()
            page.arguments = args
            return page
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments!!

        requireView().findViewById<ImageView>(R.id.image).run {
            setImageResource(args.getInt(ARG_IMAGE_ID))
        }

        // `?.isBlank() != false` is true both for a null string (null != false) and for a blank
        // one, so only non-blank text reaches the else branch; for example a title of "  " hides
        // the title view.
        if (args.getString(ARG_TITLE)?.isBlank() != false) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).apply {
                // Visibility is set explicitly in both branches, so the result does not rest on
                // the visibility declared in the layout.
                visibility = View.VISIBLE
                text = args.getString(ARG_TITLE)
            }
        }

        // The same null-or-blank rule as the title; a page created with only a title gets "" here
        // and its message view is hidden.
        if (args.getString(ARG_MESSAGE)?.isBlank() != false) {
            requireView().findViewById<TextView>(R.id.message).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.message).apply {
                visibility = View.VISIBLE
                text = args.getString(ARG_MESSAGE)
            }
        }
    }
}
