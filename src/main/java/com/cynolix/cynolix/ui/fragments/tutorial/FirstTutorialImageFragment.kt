/*
 * Shows a tutorial page with a foreground image layered over a background image, both given as
 * drawable resource ids. The companion's create packs the ids, title and message into the
 * fragment's arguments Bundle, and onViewCreated reads the two ids back once the view exists and
 * puts them into the two image views.
 */
package com.cynolix.cynolix.ui.fragments.tutorial

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(R.layout.fragment_first_image)
class FirstTutorialImageFragment : BaseFragment() {
    companion object {
        private val ARG_IMAGE_ID = "com.root.cynolix.ui.fragments.tutorial.image_id"
        private val ARG_BACKGROUND_IMAGE_ID = "com.root.cynolix.ui.fragments.tutorial.background.image_id"
        private val ARG_TITLE = "com.root.cynolix.ui.fragments.tutorial.title"
        private val ARG_MESSAGE = "com.root.cynolix.ui.fragments.tutorial.message"

        /**
         * Values go through the arguments Bundle rather than constructor parameters, so the
         * framework can rebuild this fragment with its no-argument constructor and still find the
         * same images.
         */
        fun create(backgroundImageID: Int,
                   imageId: Int, title: String = "", msg: String = "")
                : FirstTutorialImageFragment {
            val args = Bundle()
            args.putInt(ARG_BACKGROUND_IMAGE_ID, backgroundImageID)
            args.putInt(ARG_IMAGE_ID, imageId)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_MESSAGE, msg)

            val page = FirstTutorialImageFragment()
            page.arguments = args
            return page
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was built without create, because no arguments Bundle is set
        // then.
        val args = arguments!!

        requireView().findViewById<AppCompatImageView>(R.id.backgroundImage).run {
            setImageResource(args.getInt(ARG_BACKGROUND_IMAGE_ID))
        }

        requireView().findViewById<AppCompatImageView>(R.id.image).run {
            setImageResource(args.getInt(ARG_IMAGE_ID))
        }
    }
}
