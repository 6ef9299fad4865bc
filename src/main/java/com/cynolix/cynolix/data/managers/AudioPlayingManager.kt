package com.cynolix.cynolix.data.managers

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import android.widget.ImageView
import android.widget.SeekBar
import com.crashlytics.android.Crashlytics
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.events.AudioStatusEvent
import com.cynolix.cynolix.data.events.MeditationDownloadClickEvent
import com.cynolix.cynolix.data.events.MeditationLikedEvent
import com.cynolix.cynolix.data.events.MeditationQueuedEvent
import com.cynolix.cynolix.data.types.DownloadStatus
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.listeners.CustomOnSeekBarChangeListener
import com.cynolix.cynolix.ui.widgets.AudioPlayerWidget
import com.cynolix.cynolix.utils.AppConstants
import com.cynolix.cynolix.utils.FilesPathUtils
import com.cynolix.cynolix.utils.NetworkUtils
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Singleton that holds the player widget and playback state for the whole process; the Context is
 * kept only through a WeakReference.
 */
@SuppressLint("StaticFieldLeak")
@Suppress("TooManyFunctions")
object AudioPlayingManager {

    private const val MAX_INIT_ATTEMPTS = 3
    private const val TIME_DELAY = 500L
    private var counter = 0
    private var isSearchMode = false

    private var audioList: List<MeditationDB> = ArrayList()
    private var currentTrack = 0

    /**
     * Created with no Looper argument, so it is bound to the thread that first touches this
     * object, and seek bar updates run on that thread.
     */
    private val handler = Handler()
    /**
     * Audio attributes are only set on Lollipop and later; older devices use the player's
     * defaults.
     */
    private var mediaPlayer: MediaPlayer? = MediaPlayer().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAudioAttributes(
                    AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            )
        }
    }

    private lateinit var audioPlayerWidget: AudioPlayerWidget
    private var wifiLock: WifiManager.WifiLock? = null

    private var weakContext: WeakReference<Context>? = null

    /**
     * A mandatory method to provide AudioPlayerWidget.
     *
     * @param audioPlayerWidget AudioPlayerWidget
     * @param weakReference WeakReference<Context>
     */
    fun setAudioPlayerWidget(audioPlayerWidget: AudioPlayerWidget, weakReference: WeakReference<Context>) {
        // Must be called before any playback method, because play() and the listeners use
        // audioPlayerWidget and weakContext.
        this.weakContext = weakReference
        this.audioPlayerWidget = audioPlayerWidget

        audioPlayerWidget.findViewById<ImageView>(R.id.next_btn).setOnClickListener {
            try {
                playNextAudio()
            } catch (e: NetworkErrorException) {
                Crashlytics.logException(e)
                (weakReference.get() as BaseActivity).handleNetworkError()
            }
        }

        audioPlayerWidget.findViewById<ImageView>(R.id.prev_btn).setOnClickListener {
            try {
                playPrevAudio()
            } catch (e: NetworkErrorException) {
                Crashlytics.logException(e)
                (weakReference.get() as BaseActivity).handleNetworkError()
            }
        }

        audioPlayerWidget.findViewById<ImageView>(R.id.play_btn).setOnClickListener {
            try {
                toggleResumePause()
            } catch (e: NetworkErrorException) {
                Crashlytics.logException(e)
                (weakReference.get() as BaseActivity).handleNetworkError()
            }
        }
        audioPlayerWidget.findViewById<ImageView>(R.id.like_btn).setOnClickListener {
            if (audioList.isNotEmpty()) {
                val med = audioList[currentTrack]
                EventBus.getDefault().post(MeditationLikedEvent(med))
            }
        }
        audioPlayerWidget.findViewById<ImageView>(R.id.download_btn).setOnClickListener {
            if (audioList.isNotEmpty()) {
                val med = audioList[currentTrack]
                EventBus.getDefault().post(MeditationDownloadClickEvent(med))
            }
        }
        audioPlayerWidget.findViewById<ImageView>(R.id.queue_btn).setOnClickListener {
            if (audioList.isNotEmpty()) {
                val med = audioList[currentTrack]
                EventBus.getDefault().post(MeditationQueuedEvent(med))
            }
        }

        // The partial wake lock and the WiFi lock keep streaming going with the screen off; both
        // are released in release(). A lock taken at an earlier start is released first.
        weakContext?.get()?.let {
            mediaPlayer?.setWakeMode(it, PowerManager.PARTIAL_WAKE_LOCK)
            val wm = it.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock?.let { lock -> if (lock.isHeld) lock.release() }
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock")
            wifiLock?.acquire()
        }

    }

    /**
     * For instance, to start media player with list of audios and play audio at first position,
     * should be called with position 0.
     *
     * @param audioList List<MeditationDB>
     * @param pos Int
     */
    @Throws(NetworkErrorException::class)
    fun initAndStartWithPos(audioList: List<MeditationDB>, pos: Int) {
        try {
            if (audioList.isNotEmpty()) {
                // Only a playing player is stopped and reset here; a failure from the player's
                // state is handled by the IllegalStateException branch below.
                if (mediaPlayer?.isPlaying == true) {
                    stopPlaying()
                }
            }

            // initialize
            setAudioList(audioList)
            playByPosition(pos)

        } catch (e: Exception) {
            Crashlytics.logException(e)
            // On IllegalStateException the player is released and replaced with a new MediaPlayer
            // and the start is tried once more; an exception from that retry leaves this method.
            when (e) {
                is IllegalStateException -> {
                    Log.e("AudioPlayingManager", "Init Error: ${e.localizedMessage}")
                    // initialize
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer()
                    weakContext?.get()?.let { mediaPlayer?.setWakeMode(it, PowerManager.PARTIAL_WAKE_LOCK) }
                    setAudioList(audioList)
                    playByPosition(pos)
                }
                is NetworkErrorException -> throw e
                else -> (weakContext?.get() as BaseActivity).handleError(R.string.whoops, R.string.error_undefined_message)
            }
        }

        // Set after playback starts and replaced on every init; it posts EVENT_TYPE_COMPLETED for
        // the current track when a track finishes and does not advance to the next one.
        mediaPlayer?.setOnCompletionListener {
            if (this.audioList.isNotEmpty()) {
                EventBus.getDefault().post(AudioStatusEvent(AppConstants.EVENT_TYPE_COMPLETED, this.audioList[currentTrack].id, getTotalDuration(), getCurrentDuration()))
            }
        }
    }

    /**
     * To release wifi lock and media player.
     */
    fun release() {
        wifiLock?.release()
        mediaPlayer?.release()
    }

    /**
     * Copies like, download, queue and progress flags onto every list entry with the same id; the
     * widget is rebound only when that entry is the current track.
     */
    fun updateMeditation(med: MeditationDB) {
        if (audioList.isNotEmpty()) {
            audioList.filter { it.id == med.id }.forEach {
                it.isLiked = med.isLiked
                it.downloadedStatus = med.downloadedStatus
                it.isQueued = med.isQueued
                it.progress = med.progress
            }
            if (audioList[currentTrack].id == med.id) {
                audioPlayerWidget.bindMeditation(med)
            }
        }
    }

    /**
     * @return TotalDuration of current meditation.
     */
    private fun getTotalDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    private fun getCurrentDuration(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }

    /**
     * To set audio list for actual audio/meditation list.
     *
     * @param audioList List<MeditationDB>
     */
    private fun setAudioList(audioList: List<MeditationDB>) {
        this.audioList = audioList
    }

    /**
     * Main function for playing media file that has been located by position.
     *
     * @param pos Int the position of file that need to be played.
     */
    @Throws(NetworkErrorException::class)
    private fun playByPosition(pos: Int) {
        try {
            // currentTrack is set before play() so the widget, the events and next/prev all refer
            // to the new position.
            currentTrack = pos
            play(currentTrack)
        } catch (e: NetworkErrorException) {
            Crashlytics.logException(e)
            throw e
        }
    }

    /**
     * Function that can play media file which is located by position!
     * NOT by direct link.
     *
     * @param index Int index-pos of media file that need to be played.
     */
    @Throws(NetworkErrorException::class)
    private fun play(index: Int) {
        try {
            // An index outside the list is not a network error, so it goes into the retry branch
            // below like any other failure.
            val med = audioList[index]
            audioPlayerWidget.bindMeditation(med)
            weakContext?.get()?.let {

                // if audio is downloaded then play it from the local file
                if (med.downloadedStatus == DownloadStatus.DOWNLOADED) {
                    val uri = Uri.parse(FilesPathUtils.getAudioPath(it, med.id))
                    mediaPlayer?.setDataSource(it, uri)

                } else {// Otherwise get it by provided link

                    // check if internet available
                    if (!NetworkUtils.isNetworkAvailable(it)) {
                        throw NetworkErrorException("No internet connection.")
                    }

                    mediaPlayer?.setDataSource(med.link)
                }

                /*
                Show spinner before mediaPlayer completely prepared.
                 */
                audioPlayerWidget.showSpinner()

                // Runs when prepareAsync() finishes; this.start() is this object's start(), so it
                // posts EVENT_TYPE_PLAY and begins seek bar polling.
                mediaPlayer?.setOnPreparedListener {
                    this.start()

                    audioPlayerWidget.hideSpinner()

                    // set duration
                    audioPlayerWidget.setMaxSeekBar(mediaPlayer?.duration ?: 0)

                    // setProgress
                    audioPlayerWidget.updateSeekBarProgress(mediaPlayer?.currentPosition ?: 0)

                    // update SeekBar progress
                    handler.postDelayed(onUpdateSeekBar(), TIME_DELAY)

                    // Set CustomSeekBarChangeListener
                    audioPlayerWidget.setOnSeekToListener(object : CustomOnSeekBarChangeListener {
                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            super.onStartTrackingTouch(seekBar)
                            // While the user drags, the polling runnable stops, so it does not
                            // overwrite the thumb position.
                            isSearchMode = true
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            super.onStopTrackingTouch(seekBar)
                            isSearchMode = false
                            seekBar?.let {
                                audioPlayerWidget.showSpinner()
                                try {
                                    mediaPlayer?.seekTo(it.progress)
                                } catch (e: Exception) {
                                    Crashlytics.logException(e)
                                    audioPlayerWidget.hideSpinner()
                                    Log.e("AudioPlayingManager", "Error while seeking to. ${e.localizedMessage}")
                                }
                                // Polling stopped when dragging began, so it is posted again once
                                // the seek completes.
                                mediaPlayer?.setOnSeekCompleteListener {
                                    audioPlayerWidget.hideSpinner()
                                    handler.postDelayed(onUpdateSeekBar(), TIME_DELAY)
                                }
                            }
                        }

                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            super.onProgressChanged(seekBar, progress, fromUser)
                            audioPlayerWidget.setCurrentTimeByProgress(progress)
                        }

                    })
                }

                // Returns at once; the spinner stays visible until the prepared listener hides it.
                mediaPlayer?.prepareAsync()

                // Resetting after a successful setup gives later failures the full retry budget.
                counter = 0
            }
        } catch (e: NetworkErrorException) {
            Crashlytics.logException(e)
            throw e
        } catch (e: Exception) {
            Crashlytics.logException(e)
            audioPlayerWidget.hideSpinner()
            Log.w("AudioPlayingManager", "Trying to prepare media player in wrong state.")
            // counter starts at 0, so one call makes up to 4 attempts: the first plus
            // MAX_INIT_ATTEMPTS retries. Each retry resets the player before calling play() again;
            // reset() posts no play record, as currentTrack already names the new track here.
            if (counter < MAX_INIT_ATTEMPTS) {
                counter++
                println("AudioPlayingManager: Init Attempt #$counter")
                mediaPlayer?.reset()
                play(index)
            } else {
                counter = 0
                Log.e("AudioPlayingManager", "Init failed.${e.localizedMessage}")
                (weakContext?.get() as BaseActivity).handleError(R.string.whoops, R.string.error_undefined_message)
            }
        }
    }

    /**
     * Play next media file.
     *
     * @throws NetworkErrorException
     */
    @Throws(NetworkErrorException::class)
    private fun playNextAudio() {
        // Next and previous stop at the ends of the list and do not wrap around.
        if (audioList.isNotEmpty() && currentTrack < (audioList.size - 1)) {
            // Stopped before moving on, so the stop record is posted for the track that played.
            stopPlaying()
            ++currentTrack
            play(currentTrack)
        }
    }

    /**
     * Play previous media file.
     *
     * @throws NetworkErrorException
     */
    @Throws(NetworkErrorException::class)
    private fun playPrevAudio() {
        if (audioList.isNotEmpty() && currentTrack > 0) {
            stopPlaying()
            --currentTrack
            play(currentTrack)
        }
    }

    /**
     * Method to use for resetting media file.
     */
    @Throws(NetworkErrorException::class)
    private fun stopPlaying() {
        try {
            if (audioList.isNotEmpty()) {
                EventBus.getDefault().post(AudioStatusEvent(AppConstants.EVENT_TYPE_STOP, audioList[currentTrack].id, getTotalDuration(), getCurrentDuration()))
            }
            // stop() followed by reset() returns the player to the idle state, so setDataSource()
            // can take a new source. A wrong-state stop() is logged and the player is still reset.
            mediaPlayer?.stop()
            mediaPlayer?.reset()
        } catch (e: IllegalStateException) {
            Crashlytics.logException(e)
            Log.w("AudioPlayingManager", "Trying to stop media player in wrong state.")
            mediaPlayer?.reset()
        }
    }

    /**
     * Method to help control current media file. Pause if it plays and vice versa.
     */
    @Throws(NetworkErrorException::class)
    private fun toggleResumePause() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                pause()
            } else {
                start()
            }
        } catch (e: IllegalStateException) {
            Crashlytics.logException(e)
            Log.w("AudioPlayingManager", "Trying to pause/start media player in wrong state.")
        }
    }

    private fun start() {
        try {
            if (audioList.isNotEmpty()) {
                EventBus.getDefault().post(AudioStatusEvent(AppConstants.EVENT_TYPE_PLAY, audioList[currentTrack].id, getTotalDuration(), getCurrentDuration()))
            }

            mediaPlayer?.start()
            audioPlayerWidget.start()
            handler.postDelayed(onUpdateSeekBar(), TIME_DELAY)
        } catch (e: IllegalStateException) {
            Crashlytics.logException(e)
            Log.w("AudioPlayingManager", "Trying to start media player in wrong state.")
        }
    }

    private fun pause() {
        try {
            if (audioList.isNotEmpty()) {
                EventBus.getDefault().post(AudioStatusEvent(AppConstants.EVENT_TYPE_PAUSE, audioList[currentTrack].id, getTotalDuration(), getCurrentDuration()))
            }
            mediaPlayer?.pause()
            audioPlayerWidget.pause()
        } catch (e: IllegalStateException) {
            Crashlytics.logException(e)
            Log.w("AudioPlayingManager", "Trying to pause media player in wrong state.")
        }
    }

    /**
     * Method to help update SeekBar.
     *
     * @return Runnable
     */
    private fun onUpdateSeekBar(): Runnable {
        return Runnable {
            try {
                // Runs every TIME_DELAY (500 ms) only while playing and not dragging. Once it
                // stops, start() or a finished seek posts it again.
                if (mediaPlayer?.isPlaying == true && !isSearchMode) {
                    audioPlayerWidget.updateSeekBarProgress(mediaPlayer?.currentPosition ?: 0)
                    handler.postDelayed(onUpdateSeekBar(), TIME_DELAY)
                }
            } catch (e: IllegalStateException) {
                Crashlytics.logException(e)
                Log.w("AudioPlayingManager", "Trying to update media player's seek bar in wrong state.")
            }
        }
    }
}
