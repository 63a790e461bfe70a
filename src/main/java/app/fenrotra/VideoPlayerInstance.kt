/*
 * Wraps one ExoPlayer that loads a URL through a cache-backed data source factory and reports its
 * status as maps to optional callbacks. The constructor runs setupPlayer at once, which configures
 * the track selector, volume, speed and repeat mode, attaches the listener, prepares the media and
 * sets playWhenReady. The listener turns ExoPlayer events into state and track-info emissions, and
 * it starts or stops a 250 ms progress loop on a main-looper handler whenever playing begins or
 * ends. getView lazily builds a PlayerView bound to the same player. release detaches and frees
 * everything, after which the player-driven calls do nothing because player is null.
 */
package app.fenrotra

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * Individual video player instance
 */
class VideoPlayerInstance(
    private val context: Context,
    private val playerId: Int,
    private val videoUrl: String,
    private val autoPlay: Boolean,
    private var loop: Boolean,
    private val volume: Double,
    private var playbackSpeed: Double
) {
    /**
     * Stays null if setupPlayer throws and becomes null again after release; every public method
     * uses a safe call on it.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Set on the first STATE_READY and cleared on error and release; it is reported as
     * isInitialized and also gates the progress ticks.
     */
    private var ready = false

    // Callbacks
    private var progressCallback: ((Map<String, Any?>) -> Unit)? = null
    private var stateCallback: ((Map<String, Any?>) -> Unit)? = null
    private var trackCallback: ((Map<String, Any?>) -> Unit)? = null
    private var videoSizeCallback: ((Map<String, Any?>) -> Unit)? = null
    /**
     * The pending progress tick; reportProgress re-posts this exact object, so removing it from
     * the handler and nulling it ends the chain.
     */
    private var progressRunnable: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            log("⚡ Playback state changed to: $playbackState for player: $playerId")
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    log("⏳ Video buffering for player: $playerId")
                    emitState()
                }
                Player.STATE_READY -> {
                    // Only the first READY runs the one-time work; later READY transitions, such
                    // as after a seek finishes buffering, only emit state.
                    if (!ready) {
                        ready = true
                        log("✅ Video ready for player: $playerId (autoPlay=$autoPlay)")
                        emitTrackInfo() // Emit initial track info
                        if (autoPlay) {
                            log("▶️ Auto-playing video for player: $playerId")
                            player?.play()
                        }
                    }
                    emitState()
                }
                Player.STATE_ENDED -> {
                    log("🏁 Video ended for player: $playerId")
                    emitState()
                }
                Player.STATE_IDLE -> {
                    log("💤 Video idle for player: $playerId")
                    emitState()
                }
            }
        }

        // Playing status alone drives the progress loop, so pausing, buffering, ending or erroring
        // all stop the ticks and resuming restarts them.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            log("🎵 Playing state changed: $isPlaying for player: $playerId")
            emitState()
            if (isPlaying) {
                log("▶️ Starting progress updates for player: $playerId")
                startProgressUpdates()
            } else {
                log("⏸️ Stopping progress updates for player: $playerId")
                stopProgressUpdates()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            log("❌ Player error for player: $playerId - ${error.message}")
            error.printStackTrace()
            // The failed player does not play again, so the state now reports it as not initialized.
            ready = false
            emitState()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            log("📐 Video size changed for player: $playerId - ${videoSize.width}x${videoSize.height}")
            emitTrackInfo() // Emit track info when video size is determined
        }

        override fun onTracksChanged(tracks: Tracks) {
            log("🎬 Tracks changed for player: $playerId")
            emitTrackInfo() // Emit track info when tracks change (like resolution changes)
        }
    }

    init {
        log("VideoPlayerInstance $playerId created")
        setupPlayer()
    }

    private fun setupPlayer() {
        log("🔧 Setting up player $playerId with URL: $videoUrl")
        log("📋 Config: autoPlay=$autoPlay, loop=$loop, volume=$volume")

        try {
            val cacheDataSourceFactory = VideoCacheManager.getInstance(context).getCacheDataSourceFactory()

            // Setup track selector
            val trackSelector = DefaultTrackSelector(context).apply {
                setParameters(
                    buildUponParameters()
                        .setExceedVideoConstraintsIfNecessary(false) // Don't exceed video constraints
                        .build()
                )
            }
            this.trackSelector = trackSelector

            // Create player
            val player = ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
                .build()
                .apply {
                    // The qualified this is needed because inside apply the receiver is the
                    // ExoPlayer, whose own volume property would otherwise shadow the constructor
                    // value.
                    volume = this@VideoPlayerInstance.volume.toFloat()
                    setPlaybackSpeed(this@VideoPlayerInstance.playbackSpeed.toFloat())
                    // With REPEAT_MODE_ONE the item restarts at its end instead of reaching
                    // STATE_ENDED, so the ended branch only fires when looping is off.
                    repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                    // Set to fit mode
                    videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    log("✅ Video scaling mode set to SCALE_TO_FIT for player $playerId")
                }

            // Add listener
            player.addListener(playerListener)
            log("✅ Listener added for player $playerId")

            // Create media item
            val mediaItem = MediaItem.fromUri(videoUrl)
            player.setMediaItem(mediaItem)
            log("📹 Media item set for player $playerId")

            // Prepare the player
            player.prepare()
            log("🔄 Prepare called for player $playerId")

            // Set playWhenReady
            player.playWhenReady = autoPlay
            log("▶️ playWhenReady set to $autoPlay for player $playerId")

            // The field is assigned only after every step succeeds; if any step throws, the
            // exception is only logged and the instance keeps a null player.
            this.player = player
            log("✅ Player setup completed for player $playerId")

            // Emit initial state
            emitState()
        } catch (e: Exception) {
            log("❌ Failed to setup player $playerId: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun startProgressUpdates() {
        // Cancelling first keeps at most one tick chain alive, even when onIsPlayingChanged
        // reports true twice.
        stopProgressUpdates()
        progressRunnable = Runnable {
            reportProgress(this)
        }
        // Posting without delay gives the first progress report right away rather than after 250
        // ms.
        handler.post(progressRunnable!!)
    }

    private fun stopProgressUpdates() {
        progressRunnable?.let {
            handler.removeCallbacks(it)
            progressRunnable = null
        }
    }

    private fun emitState() {
        val state = getPlayerState()
        stateCallback?.invoke(state)
    }

    private fun emitTrackInfo() {
        // The same track and size info goes to both the track and the videoSizeAndTrack streams.
        val info = getVideoInfo()
        trackCallback?.invoke(info)
        videoSizeCallback?.invoke(info)
    }

    // =====================
    // Public Methods
    // =====================

    fun play() {
        log("play() called for player $playerId")
        player?.play()
    }

    fun pause() {
        log("pause() called for player $playerId")
        player?.pause()
    }

    fun stop() {
        log("stop() called for player $playerId")
        player?.apply {
            // Pauses and rewinds instead of calling ExoPlayer.stop, so the media stays prepared
            // and play can resume immediately.
            pause()
            seekTo(0)
        }
    }

    fun seekTo(seconds: Double) {
        log("seekTo($seconds) called for player $playerId")
        // Converts seconds to milliseconds, truncating: 12.3456 s becomes 12345 ms.
        val positionMs = (seconds * 1000).toLong()
        player?.seekTo(positionMs)
    }

    fun setVolume(level: Double) {
        // Only the player is updated; the volume field keeps its constructor value, and no state
        // is emitted.
        player?.volume = level.toFloat()
    }

    fun setPlaybackSpeed(speed: Double) {
        // Stored in the field so getPlayerState reports the new speed even when no player exists.
        playbackSpeed = speed
        player?.setPlaybackSpeed(speed.toFloat())
        emitState() // Emit immediately after changing speed
    }

    fun setLoop(enabled: Boolean) {
        log("setLoop($enabled) called for player $playerId")
        // The field is updated too, but it is only read during setupPlayer.
        loop = enabled
        player?.repeatMode = if (enabled) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun getView(): View {
        // Built once and cached, so every call returns the same view; a call after release builds
        // a new view bound to a null player.
        if (playerView == null) {
            playerView = PlayerView(context).apply {
                useController = false
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

                // Set resize mode to fit - video won't exceed container bounds
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

                setPlayer(this@VideoPlayerInstance.player)
                log("PlayerView created for player: $playerId")
            }
        }
        return playerView!!
    }

    /**
     * Passing null clears the callback; the same holds for the three setters below.
     */
    fun setProgressCallback(callback: ((Map<String, Any?>) -> Unit)?) {
        progressCallback = callback
        log("Progress callback ${if (callback != null) "set" else "cleared"} for player $playerId")
    }

    fun setStateCallback(callback: ((Map<String, Any?>) -> Unit)?) {
        stateCallback = callback
        log("State callback ${if (callback != null) "set" else "cleared"} for player $playerId")
    }

    fun setTrackCallback(callback: ((Map<String, Any?>) -> Unit)?) {
        trackCallback = callback
        log("Track callback ${if (callback != null) "set" else "cleared"} for player $playerId")
    }

    fun setVideoSizeCallback(callback: ((Map<String, Any?>) -> Unit)?) {
        videoSizeCallback = callback
        log("Video size and track callback ${if (callback != null) "set" else "cleared"} for player $playerId")
    }

    fun release() {
        log("Cleaning up player $playerId")
        stopProgressUpdates()

        player?.apply {
            // Removing the listener before release stops teardown events from reaching the emit
            // methods.
            removeListener(playerListener)
            release()
        }
        // Detaches the view from the released player so it no longer renders it.
        playerView?.player = null

        player = null
        playerView = null
        trackSelector = null
        ready = false

        // Clear callbacks
        progressCallback = null
        stateCallback = null
        trackCallback = null
        videoSizeCallback = null

        log("Cleanup completed for player $playerId")
    }

    // =====================
    // Getters
    // =====================

    fun getPlayerState(): Map<String, Any> {
        // Without a player, every field reports a zero or false default, and the last speed set is
        // kept.
        val currentPlayer = player ?: return mapOf(
            "isPlaying" to false,
            "isLoading" to false,
            "isInitialized" to false,
            "duration" to 0.0,
            "position" to 0.0,
            "bufferedPosition" to 0.0,
            "playbackSpeed" to playbackSpeed
        )

        return mapOf(
            "isPlaying" to currentPlayer.isPlaying,
            "isLoading" to (currentPlayer.getPlaybackState() == Player.STATE_BUFFERING),
            "isInitialized" to ready,
            "duration" to (if (currentPlayer.getDuration() > 0) currentPlayer.getDuration() / 1000.0 else 0.0),
            "position" to (if (currentPlayer.currentPosition >= 0) currentPlayer.currentPosition / 1000.0 else 0.0),
            "bufferedPosition" to (if (currentPlayer.bufferedPosition >= 0) currentPlayer.bufferedPosition / 1000.0 else 0.0),
            "playbackSpeed" to playbackSpeed
        )
    }

    fun getVideoInfo(): Map<String, Any?> {
        val currentPlayer = player ?: return mapOf(
            "naturalWidth" to null,
            "naturalHeight" to null,
            "currentTrack" to null
        )

        // Get actual decoded video size
        val videoSize = currentPlayer.videoSize
        // A width or height of zero means no frame size is known yet, so it is reported as null
        // instead of 0.
        val naturalWidth = if (videoSize.width > 0) videoSize.width else null
        val naturalHeight = if (videoSize.height > 0) videoSize.height else null

        // Get selected video track info
        val tracks = currentPlayer.currentTracks
        // Picks the first video group that has a selected track; if there is none, currentTrack is
        // null.
        val videoTrackGroup = tracks.groups.firstOrNull { group ->
            group.isSelected && group.type == C.TRACK_TYPE_VIDEO
        }

        // Reads the format of the group's first track, and trackId is always "auto". A format
        // width of 0 falls back to the decoded width, and then to 0.
        val currentTrack = videoTrackGroup?.let { group ->
            val format = group.getTrackFormat(0)
            mapOf(
                "trackId" to "auto",
                // Use the format's width/height/bitrate, falling back to the decoded size
                "width" to (if (format.width > 0) format.width else (naturalWidth ?: 0)),
                "height" to (if (format.height > 0) format.height else (naturalHeight ?: 0)),
                "bandwidth" to (if (format.bitrate > 0) format.bitrate else null),
                "frameRate" to (if (format.frameRate > 0f) format.frameRate.toDouble() else null),
                "codecs" to format.codecs,
                "isSelected" to true
            )
        }

        return mapOf(
            "naturalWidth" to naturalWidth,
            "naturalHeight" to naturalHeight,
            "currentTrack" to currentTrack
        )
    }

    fun getPlayerId(): Int = playerId

    private fun log(message: String) {
        Log.d("VideoPlayerInstance", message)
    }

    companion object {
        private fun reportProgress(instance: VideoPlayerInstance) {
            val currentPlayer = instance.player ?: return
            // Returning here without re-posting ends the loop; onIsPlayingChanged starts a fresh
            // one the next time playback starts.
            if (!currentPlayer.isPlaying || !instance.ready) return

            // Unlike getPlayerState, position and buffered position are not clamped at zero here.
            val progressData = mapOf(
                "position" to currentPlayer.currentPosition / 1000.0,
                "bufferedPosition" to currentPlayer.bufferedPosition / 1000.0,
                "duration" to if (currentPlayer.getDuration() > 0) currentPlayer.getDuration() / 1000.0 else 0.0
            )

            instance.progressCallback?.invoke(progressData)
            // Re-posting the same runnable gives about four progress reports per second while
            // playback continues.
            instance.handler.postDelayed(instance.progressRunnable!!, 250) // Update every 250ms
        }
    }
}
