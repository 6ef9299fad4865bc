/*
 * Vertical player bar that inflates its own layout and exposes setters for a track's title, its
 * like, queue and download states, the play/pause look, a loading spinner and the seek position.
 * Callers drive it entirely: nothing here reads playback state. The seek bar reports user moves
 * only through the listener passed to setOnSeekToListener.
 */
package com.cynolix.cynolix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.ui.listeners.CustomOnSeekBarChangeListener
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The player bar: AudioPlayingManager sets the button clicks and drives everything shown here.
 * Times are in milliseconds, as MediaPlayer gives them.
 */
class AudioPlayerWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the findViewById properties; moved below them, those lookups would run before the
     * layout is inflated and find no views.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_audio_player, this, true)
    }

    private val title = findViewById<TextView>(R.id.player_title)
    private val currentTime = findViewById<TextView>(R.id.player_current_time)
    private val totalTime = findViewById<TextView>(R.id.player_total_time)
    private val seekBar = findViewById<SeekBar>(R.id.player_seek_bar)
    private val spinner = findViewById<ProgressBar>(R.id.player_spinner)
    private val playBtn = findViewById<ImageView>(R.id.play_btn)
    private val likeBtn = findViewById<ImageView>(R.id.like_btn)
    private val queueBtn = findViewById<ImageView>(R.id.queue_btn)
    private val downloadBtn = findViewById<StateImageView>(R.id.download_btn)

    /**
     * Updates only the track's labels and toggles; play state, spinner and seek position keep
     * their previous values until set separately.
     */
    fun bindMeditation(med: MeditationDB) {
        title.text = med.title
        likeBtn.isActivated = med.isLiked
        queueBtn.isActivated = med.isQueued
        downloadBtn.state = med.downloadedStatus
    }

    fun start() {
        playBtn.isActivated = true
        playBtn.setImageResource(android.R.drawable.ic_media_pause)
    }

    fun pause() {
        playBtn.isActivated = false
        playBtn.setImageResource(android.R.drawable.ic_media_play)
    }

    fun showSpinner() {
        spinner.visibility = View.VISIBLE
    }

    fun hideSpinner() {
        spinner.visibility = View.GONE
    }

    fun setMaxSeekBar(max: Int) {
        seekBar.max = max
        totalTime.text = formatTime(max)
    }

    /**
     * Moves only the bar; the current-time label changes through setCurrentTimeByProgress, so
     * callers update both to keep them matching.
     */
    fun updateSeekBarProgress(progress: Int) {
        seekBar.progress = progress
    }

    fun setCurrentTimeByProgress(progress: Int) {
        currentTime.text = formatTime(progress)
    }

    fun setOnSeekToListener(listener: CustomOnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /**
     * For example 83500 ms gives "1:23".
     */
    private fun formatTime(millis: Int): String {
        // toMinutes truncates and is not wrapped at 60, so hours show as extra minutes: 3,725,000
        // ms gives 62 minutes and 5 seconds, printed as "62:05".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis.toLong())
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis.toLong()) % 60
        return String.format(Locale.US, "%d:%02d", minutes, seconds)
    }
}
