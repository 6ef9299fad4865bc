package com.cynolix.cynolix.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.cynolix.cynolix.data.types.DownloadStatus

/**
 * An ImageView showing a download status: the status ordinal is the image level, so a level-list
 * drawable picks the picture for NOT_DOWNLOADED (0), IN_PROGRESS (1) and DOWNLOADED (2).
 */
class StateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    var state: DownloadStatus = DownloadStatus.NOT_DOWNLOADED
        set(value) {
            field = value
            setImageLevel(value.ordinal)
        }
}
