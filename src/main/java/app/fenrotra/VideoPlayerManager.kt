/*
 * Keeps a registry of native video players keyed by integer ids and relays their events to Flutter
 * over four event channels. Flutter creates a player with createPlayer, gets its id back, and
 * passes that id to the control methods and as the argument when it listens on a channel. The
 * first sink registered for an id installs a callback on that player, and the callback fans each
 * event out to every sink stored for that id. One lock guards the player map and all four listener
 * maps. When the context is an Application, an activity pausing or stopping pauses every player
 * that reports it is playing.
 */
package app.fenrotra

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.atomic.AtomicInteger

class VideoPlayerManager(
    private val context: Context,
    private val messenger: BinaryMessenger
) {

    /**
     * Maps each id to its player and is only read or changed while holding lock.
     */
    private val players = mutableMapOf<Int, VideoPlayerInstance>()
    /**
     * Ids start at 1 and only grow, so an id is never reused after destroyPlayer, and a stale id
     * from Flutter finds no player instead of a different one.
     */
    private val playerIdCounter = AtomicInteger(1)
    /**
     * Shared monitor for players and the four listener maps; the emit functions also take it, so
     * delivering events never overlaps adding or removing sinks.
     */
    private val lock = Object()

    /**
     * Each channel name has to match the name the Flutter client listens on, or its stream never
     * reaches these handlers.
     */
    private val progressChannel =
        EventChannel(messenger, "simple_video_player_channel/progress")
    private val stateChannel =
        EventChannel(messenger, "simple_video_player_channel/state")
    private val trackChannel =
        EventChannel(messenger, "simple_video_player_channel/track")
    private val videoSizeAndTrackChannel =
        EventChannel(messenger, "simple_video_player_channel/videoSizeAndTrack")

    /**
     * Per-id lists of sinks let several Flutter subscriptions receive the same player's events; an
     * id's entry is removed when its list becomes empty.
     */
    private val progressListeners = mutableMapOf<Int, MutableList<EventChannel.EventSink>>()
    private val stateListeners = mutableMapOf<Int, MutableList<EventChannel.EventSink>>()
    private val trackListeners = mutableMapOf<Int, MutableList<EventChannel.EventSink>>()
    private val videoSizeAndTrackListeners = mutableMapOf<Int, MutableList<EventChannel.EventSink>>()

    /**
     * The stream handlers are installed at construction, so a listen can arrive before the player
     * for that id exists.
     */
    init {
        setUpChannels()
        registerLifecycleCallbacks()
        log("VideoPlayerManager initialized")
    }

    private fun log(message: String) {
        Log.d("VideoPlayerManager", message)
    }

    /**
     * A state map with no Boolean under "isPlaying" counts as not playing, so that player is left
     * alone.
     */
    private fun pauseAllPlaying() {
        synchronized(lock) {
            players.forEach { (playerId, player) ->
                val isPlaying = player.getPlayerState()["isPlaying"] as? Boolean ?: false
                if (isPlaying) {
                    log("Pausing player $playerId")
                    player.pause()
                }
            }
        }
    }

    /**
     * Pauses and releases every player and then empties the map; the listener maps are not touched
     * and the id counter keeps counting.
     */
    fun releaseAllPlayers() {
        synchronized(lock) {
            log("Cleaning up all players")
            players.forEach { (playerId, player) ->
                log("Cleaning up player $playerId")
                player.pause()
                player.release()
            }
            players.clear()
        }
    }

    /**
     * The id is taken and the player stored under the same lock, so a concurrent getPlayer never
     * sees the id without its instance; the first call returns 1, the next returns 2.
     */
    fun createPlayer(
        url: String,
        autoPlay: Boolean,
        loop: Boolean,
        volume: Double,
        speed: Double
    ): Int {
        synchronized(lock) {
            val id = playerIdCounter.getAndIncrement()
            log("Creating player $id for URL: $url")
            val instance = VideoPlayerInstance(
                context = context,
                playerId = id,
                videoUrl = url,
                autoPlay = autoPlay,
                loop = loop,
                volume = volume,
                playbackSpeed = speed
            )
            players[id] = instance
            return id
        }
    }

    /**
     * An unknown id does nothing; the player is released before it leaves the map, and any
     * listener lists for the id stay in place.
     */
    fun destroyPlayer(playerId: Int) {
        synchronized(lock) {
            log("Destroying player $playerId")
            players[playerId]?.apply {
                release()
                players.remove(playerId)
            }
        }
    }

    /**
     * Every control method below goes through this lookup, so a call for an unknown or destroyed
     * id does nothing, and getPlayerState returns null.
     */
    fun getPlayer(playerId: Int): VideoPlayerInstance? {
        synchronized(lock) {
            return players[playerId]
        }
    }

    fun getPlayerState(playerId: Int): Map<String, Any>? {
        return getPlayer(playerId)?.getPlayerState()
    }

    fun playPlayer(playerId: Int) {
        getPlayer(playerId)?.play()
    }

    fun pausePlayer(playerId: Int) {
        getPlayer(playerId)?.pause()
    }

    fun seekPlayer(playerId: Int, position: Double) {
        getPlayer(playerId)?.seekTo(position)
    }

    fun setPlayerLoop(playerId: Int, loop: Boolean) {
        getPlayer(playerId)?.setLoop(loop)
    }

    fun setPlayerVolume(playerId: Int, volume: Double) {
        getPlayer(playerId)?.setVolume(volume)
    }

    fun setPlayerPlaybackSpeed(playerId: Int, speed: Double) {
        getPlayer(playerId)?.setPlaybackSpeed(speed)
    }

    fun stopPlayer(playerId: Int) {
        getPlayer(playerId)?.stop()
    }

    /**
     * Registered only when the context is an Application, because only Application offers these
     * callbacks; with any other Context, players keep playing when an activity pauses. The
     * callbacks fire for every activity in the app, and the pause on stop has no effect on players
     * the earlier pause already stopped.
     */
    private fun registerLifecycleCallbacks() {
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {
                    log("Activity paused - pausing all players")
                    pauseAllPlaying()
                }
                override fun onActivityStopped(activity: Activity) {
                    log("Activity stopped - pausing all players")
                    pauseAllPlaying()
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    /**
     * All four handlers follow one pattern: onListen adds the sink to its id's list, onCancel
     * removes one sink, and the emit function sends an event to every sink still listed.
     */
    private fun setUpChannels() {
        progressChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // The argument must be an Int player id; any other argument, or a null sink, turns
                // the subscription into a no-op.
                val playerId = arguments as? Int ?: return
                events ?: return

                synchronized(lock) {
                    if (!progressListeners.containsKey(playerId)) {
                        progressListeners[playerId] = mutableListOf()
                    }
                    progressListeners[playerId]?.add(events)
                    log("Progress stream listener added for player $playerId, total listeners: ${progressListeners[playerId]?.size ?: 0}")

                    // The player callback is installed only when the first sink is added. If no
                    // player had that id at that moment, no callback is installed, and later sinks
                    // do not install one either because the size is then above 1. For example: a
                    // listen for id 3 before createPlayer gives size 1 with getPlayer null; the
                    // player is created; a second listen gives size 2 and the install is skipped.
                    if (progressListeners[playerId]?.size == 1) {
                        // The lambda looks up the sink list on each event, so sinks added later
                        // get events without reinstalling the callback.
                        getPlayer(playerId)?.setProgressCallback { progress ->
                            emitProgress(playerId, progress)
                        }
                    }
                }
            }

            // onCancel receives only the argument and not the sink, so it removes the oldest sink
            // for the id. For example, with sinks [a, b], one cancel leaves [b], and a second
            // cancel empties the list, removes the entry and clears the player's callback.
            override fun onCancel(arguments: Any?) {
                val playerId = arguments as? Int ?: return
                synchronized(lock) {
                    progressListeners[playerId]?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            listeners.removeAt(0)
                            if (listeners.isEmpty()) {
                                progressListeners.remove(playerId)
                                getPlayer(playerId)?.setProgressCallback(null)
                                log("Progress callback cleared for player $playerId")
                            }
                        }
                    }
                    log("Progress stream listener removed for player $playerId, remaining listeners: ${progressListeners[playerId]?.size ?: 0}")
                }
            }

            // The lock is held while each sink is sent the event; an exception from one sink is
            // logged, and the loop goes on to the rest.
            private fun emitProgress(playerId: Int, progress: Map<String, Any?>) {
                synchronized(lock) {
                    progressListeners[playerId]?.forEach { sink ->
                        try {
                            sink.success(progress)
                        } catch (e: Exception) {
                            log("Error sending progress event: ${e.message}")
                        }
                    }
                }
            }
        })

        // State events use the same listen, cancel and emit scheme as progress, with
        // setStateCallback.
        stateChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                val playerId = arguments as? Int ?: return
                events ?: return

                synchronized(lock) {
                    if (!stateListeners.containsKey(playerId)) {
                        stateListeners[playerId] = mutableListOf()
                    }
                    stateListeners[playerId]?.add(events)
                    log("State stream listener added for player $playerId, total listeners: ${stateListeners[playerId]?.size ?: 0}")

                    if (stateListeners[playerId]?.size == 1) {
                        getPlayer(playerId)?.setStateCallback { state ->
                            emitState(playerId, state)
                        }
                    }
                }
            }

            override fun onCancel(arguments: Any?) {
                val playerId = arguments as? Int ?: return
                synchronized(lock) {
                    stateListeners[playerId]?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            listeners.removeAt(0)
                            if (listeners.isEmpty()) {
                                stateListeners.remove(playerId)
                                getPlayer(playerId)?.setStateCallback(null)
                                log("State callback cleared for player $playerId")
                            }
                        }
                    }
                    log("State stream listener removed for player $playerId, remaining listeners: ${stateListeners[playerId]?.size ?: 0}")
                }
            }

            private fun emitState(playerId: Int, state: Map<String, Any?>) {
                synchronized(lock) {
                    stateListeners[playerId]?.forEach { sink ->
                        try {
                            sink.success(state)
                        } catch (e: Exception) {
                            log("Error sending state event: ${e.message}")
                        }
                    }
                }
            }
        })

        // Track events use the same scheme, with setTrackCallback.
        trackChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                val playerId = arguments as? Int ?: return
                events ?: return

                synchronized(lock) {
                    if (!trackListeners.containsKey(playerId)) {
                        trackListeners[playerId] = mutableListOf()
                    }
                    trackListeners[playerId]?.add(events)
                    log("Track stream listener added for player $playerId, total listeners: ${trackListeners[playerId]?.size ?: 0}")

                    if (trackListeners[playerId]?.size == 1) {
                        getPlayer(playerId)?.setTrackCallback { trackData ->
                            emitTrack(playerId, trackData)
                        }
                    }
                }
            }

            override fun onCancel(arguments: Any?) {
                val playerId = arguments as? Int ?: return
                synchronized(lock) {
                    trackListeners[playerId]?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            listeners.removeAt(0)
                            if (listeners.isEmpty()) {
                                trackListeners.remove(playerId)
                                getPlayer(playerId)?.setTrackCallback(null)
                                log("Track callback cleared for player $playerId")
                            }
                        }
                    }
                    log("Track stream listener removed for player $playerId, remaining listeners: ${trackListeners[playerId]?.size ?: 0}")
                }
            }

            private fun emitTrack(playerId: Int, trackData: Map<String, Any?>) {
                synchronized(lock) {
                    trackListeners[playerId]?.forEach { sink ->
                        try {
                            sink.success(trackData)
                        } catch (e: Exception) {
                            log("Error sending track event: ${e.message}")
                        }
                    }
                }
            }
        })

        // This channel's sinks are fed by the player's setVideoSizeCallback; otherwise the scheme
        // is the same as for the other three channels.
        videoSizeAndTrackChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                val playerId = arguments as? Int ?: return
                events ?: return

                synchronized(lock) {
                    if (!videoSizeAndTrackListeners.containsKey(playerId)) {
                        videoSizeAndTrackListeners[playerId] = mutableListOf()
                    }
                    videoSizeAndTrackListeners[playerId]?.add(events)
                    log("VideoSizeAndTrack stream listener added for player $playerId, total listeners: ${videoSizeAndTrackListeners[playerId]?.size ?: 0}")

                    if (videoSizeAndTrackListeners[playerId]?.size == 1) {
                        getPlayer(playerId)?.setVideoSizeCallback { tracksData ->
                            emitVideoSizeAndTrack(playerId, tracksData)
                        }
                    }
                }
            }

            override fun onCancel(arguments: Any?) {
                val playerId = arguments as? Int ?: return
                synchronized(lock) {
                    videoSizeAndTrackListeners[playerId]?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            listeners.removeAt(0)
                            if (listeners.isEmpty()) {
                                videoSizeAndTrackListeners.remove(playerId)
                                getPlayer(playerId)?.setVideoSizeCallback(null)
                                log("VideoSizeAndTrack callback cleared for player $playerId")
                            }
                        }
                    }
                    log("VideoSizeAndTrack stream listener removed for player $playerId, remaining listeners: ${videoSizeAndTrackListeners[playerId]?.size ?: 0}")
                }
            }

            private fun emitVideoSizeAndTrack(playerId: Int, tracksData: Map<String, Any?>) {
                synchronized(lock) {
                    videoSizeAndTrackListeners[playerId]?.forEach { sink ->
                        try {
                            sink.success(tracksData)
                        } catch (e: Exception) {
                            log("Error sending videoSizeAndTrack event: ${e.message}")
                        }
                    }
                }
            }
        })
    }
}
