package com.cynolix.cynolix.ui.listeners

import android.widget.SeekBar

/**
 * SeekBar.OnSeekBarChangeListener with empty defaults, so implementers override only what they need.
 */
interface CustomOnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
