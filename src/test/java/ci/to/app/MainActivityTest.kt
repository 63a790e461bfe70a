/*
 * Starts MainActivity through TestApp and checks what its engine holds afterwards. It checks the
 * plug-ins in registration order, the method channels and platform view types registered on the
 * messenger, and whether the analytics Sdk was started. The values are printed before the
 * assertions so a mismatch is readable in the log.
 */
package ci.to.app

import analytics.Sdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp

/** The README's start command: starts the app and prints what its engine then holds. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersPluginsBridgeAndAnalytics() {
        val app = TestApp()
        val messenger = app.messenger
        val plugins = app.activity.flutterEngine!!.plugins.list.map { it.javaClass.simpleName }
        println("plug-ins: $plugins")
        println("method channels: ${messenger.methodHandlers.keys}")
        println("event channels: ${messenger.streamHandlers.keys}")
        println("platform view types: ${messenger.viewFactories.keys}")
        println("analytics started: ${Sdk.started}")

        // A list, not a set, so registration order must match too.
        assertEquals(listOf("VideoPlayerPlugin", "EasyVideoEditorPlugin"), plugins)
        assertEquals(
            setOf("simple_video_player_channel/methods", "easy_video_editor", "plugin_bridge"),
            messenger.methodHandlers.keys
        )
        assertEquals(setOf("simple_video_player_channel"), messenger.viewFactories.keys)
        assertTrue(Sdk.started)
    }
}
