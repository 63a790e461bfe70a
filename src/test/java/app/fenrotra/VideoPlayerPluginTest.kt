/*
 * Robolectric tests that create players through the test app's method channel, each loading a
 * one-second clip from a local HTTP server. They check the state maps, the media3 player reached
 * through the platform view, the event streams and teardown. create polls getState until the
 * player reports isInitialized, and exo builds a platform view to reach that player. Each test
 * gets a fresh app and server.
 */
package app.fenrotra

import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.media
import testutil.pumpUntil
import testutil.serve

/** Players, controls, event streams, platform view and lifecycle through the plug-in's channels. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerPluginTest {
    private val ch = "simple_video_player_channel"
    private lateinit var app: TestApp
    private lateinit var server: HttpServer
    private lateinit var url: String

    @Before fun setUp() {
        app = TestApp()
        val (s, base) = serve(mapOf("/a.mp4" to media("a.mp4")))
        server = s
        url = "$base/a.mp4"
    }

    @After fun tearDown() {
        // Runs pause, stop and destroy only while the activity still has an engine, since
        // destroyActivityPauseAndDetach destroys it itself.
        if (app.activity.flutterEngine != null) app.controller.pause().stop().destroy()
        server.stop(0)
    }

    private fun call(method: String, vararg args: Pair<String, Any?>) = app.call("$ch/methods", method, mapOf(*args))

    @Suppress("UNCHECKED_CAST")
    private fun state(id: Int) = call("getState", "playerId" to id).result as Map<String, Any?>?

    private fun create(vararg opts: Pair<String, Any?>): Int {
        val id = call("createPlayer", "videoUrl" to url, *opts).result as Int
        // createPlayer answers the id before the player is prepared, so readiness is polled.
        assertTrue(pumpUntil { state(id)!!["isInitialized"] == true })
        return id
    }

    /** The platform view's content for these args: the PlayerView, or the message view. */
    private fun viewFor(args: Any?) = (app.messenger.createView(ch, 1, args).getView() as ViewGroup).getChildAt(0)

    private fun exo(id: Int) = (viewFor(mapOf("playerId" to id)) as PlayerView).player!!

    @Test fun createPlayPauseSeekStop() {
        val id = create()
        println("ready: ${state(id)}")
        // State reports seconds: the clip's 1000 ms duration comes out as 1.0.
        assertEquals(1.0, state(id)!!["duration"])
        call("play", "playerId" to id)
        assertTrue(pumpUntil { state(id)!!["isPlaying"] == true })
        call("pause", "playerId" to id)
        // Pause shows in the next state at once, while play and seek need polling.
        assertEquals(false, state(id)!!["isPlaying"])
        call("seekTo", "playerId" to id, "position" to 0.5)
        assertTrue(pumpUntil { state(id)!!["position"] == 0.5 })
        call("play", "playerId" to id)
        assertTrue(pumpUntil { state(id)!!["isPlaying"] == true })
        call("stop", "playerId" to id)
        println("after stop: ${state(id)}")
        // stop leaves the player not playing and back at position 0.0.
        assertTrue(pumpUntil { state(id)!!["isPlaying"] == false && state(id)!!["position"] == 0.0 })
    }

    @Test fun controlErrorPaths() {
        assertEquals("INVALID_ARGS", call("createPlayer", "autoPlay" to true).errorCode)
        for (m in listOf("play", "pause", "stop", "getState", "destroyPlayer", "setVolume")) {
            // Each of these needs playerId; m names the method if one of them passes.
            assertEquals(m, "INVALID_ARGS", call(m).errorCode)
        }
        assertEquals("INVALID_ARGS", call("seekTo", "playerId" to 1).errorCode)
        assertEquals("INVALID_ARGS", call("setLoop", "playerId" to 1).errorCode)
        // An unknown method name answers notImplemented.
        assertTrue(call("fullscreen", "playerId" to 1).notImplemented)
        val unknown = call("play", "playerId" to 999)
        // Commands for an unknown id succeed with null rather than an error.
        assertTrue(unknown.errorCode == null && unknown.result == null)
        assertNull(state(999))
    }

    @Test fun volumeSpeedLoop() {
        val id = create("volume" to 0.8, "loop" to true, "playbackSpeed" to 2.0)
        val exo = exo(id)
        println("created: volume ${exo.volume}, speed ${exo.playbackParameters.speed}, state ${state(id)}")
        // The double 0.8 from the channel is stored as the float volume 0.8f.
        assertEquals(0.8f, exo.volume)
        assertEquals(2.0f, exo.playbackParameters.speed)
        // loop true maps to repeating the one item.
        assertEquals(Player.REPEAT_MODE_ONE, exo.repeatMode)
        call("setVolume", "playerId" to id, "volume" to 0.3)
        call("setPlaybackSpeed", "playerId" to id, "speed" to 1.5)
        call("setLoop", "playerId" to id, "loop" to false)
        println("volume ${exo.volume}, speed ${exo.playbackParameters.speed}, state ${state(id)}")
        assertEquals(0.3f, exo.volume)
        assertEquals(1.5f, exo.playbackParameters.speed)
        assertEquals(1.5, state(id)!!["playbackSpeed"])
        assertEquals(Player.REPEAT_MODE_OFF, exo.repeatMode)
    }

    @Test fun streamsDeliverUntilCancelled() {
        // The test does not wait for init, so listeners are in place before the first events.
        val id = call("createPlayer", "videoUrl" to url, "loop" to true).result as Int
        val names = listOf("progress", "state", "track", "videoSizeAndTrack")
        val got = names.associateWith { mutableListOf<Any?>() }
        names.forEach { n -> app.messenger.listen("$ch/$n", id) { got.getValue(n).add(it) } }
        call("play", "playerId" to id)
        // At least four progress events show that the stream keeps emitting during playback.
        assertTrue(pumpUntil { got.getValue("progress").size >= 4 })
        names.forEach { println("$it: ${got.getValue(it).take(3)}") }
        assertTrue(got.getValue("state").any { (it as Map<*, *>)["isPlaying"] == true })
        assertEquals(setOf("position", "bufferedPosition", "duration"), (got.getValue("progress")[0] as Map<*, *>).keys)
        assertTrue(got.getValue("track").isNotEmpty())
        // track and videoSizeAndTrack delivered the same events.
        assertEquals(got.getValue("videoSizeAndTrack"), got.getValue("track"))
        assertEquals(setOf("naturalWidth", "naturalHeight", "currentTrack"), (got.getValue("track")[0] as Map<*, *>).keys)

        call("seekTo", "playerId" to id, "position" to 0.0)
        names.forEach { app.messenger.cancel("$ch/$it", id) }
        // Cleared after cancelling, so only events sent after cancel could land here.
        got.values.forEach { it.clear() }
        call("pause", "playerId" to id)
        call("setPlaybackSpeed", "playerId" to id, "speed" to 2.0)
        call("play", "playerId" to id)
        pumpUntil(600) { false }
        // After cancelling, a seek, a speed change and 600 ms of playback deliver nothing to any
        // stream.
        assertEquals(names.associateWith { emptyList<Any?>() }, got)
    }

    @Test fun viewHoldsPlayersViewOrMessage() {
        val id = create()
        val pv = viewFor(mapOf("playerId" to id)) as PlayerView
        assertEquals(url, pv.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(1000L, pv.player!!.duration)
        val msg = { args: Any? -> (viewFor(args) as TextView).text.toString() }
        assertEquals("Invalid arguments", msg(null))
        // A playerId that is not an int is treated like missing arguments.
        assertEquals("Invalid arguments", msg(mapOf("playerId" to "1")))
        assertEquals("Player not found", msg(mapOf("playerId" to 999)))
    }

    @Test fun destroyActivityPauseAndDetach() {
        val gone = create()
        val goneView = viewFor(mapOf("playerId" to gone)) as PlayerView
        call("destroyPlayer", "playerId" to gone)
        assertNull(state(gone))
        // destroyPlayer also detaches the player from a view that already exists.
        assertNull(goneView.player)

        val ids = listOf(create("autoPlay" to true, "loop" to true), create("autoPlay" to true, "loop" to true))
        assertTrue(pumpUntil { ids.all { state(it)!!["isPlaying"] == true } })
        app.controller.pause()
        println("after activity pause: ${ids.map { state(it) }}")
        // Pausing the activity pauses every player, and state shows it without polling.
        assertTrue(ids.all { state(it)!!["isPlaying"] == false })

        val views = ids.map { viewFor(mapOf("playerId" to it)) as PlayerView }
        app.controller.stop().destroy()
        assertTrue(views.all { it.player == null })
        // Destroying the activity detached the plug-in: the views lost their players and the
        // methods channel has no handler.
        assertTrue("$ch/methods" !in app.messenger.methodHandlers)
    }
}
