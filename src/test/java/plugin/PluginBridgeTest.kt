/*
 * Calls openCustomActivity on plugin_bridge as the Dart side would, and inspects the intent the
 * host activity started. That intent targets CustomActivity and carries the param string unchanged
 * in its "param" extra. Without a param, the call replies INVALID_ARGS and starts nothing.
 */
package plugin

import ci.to.app.CustomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TestApp

/** The plugin_bridge channel opens the purchase widget. */
@RunWith(RobolectricTestRunner::class)
class PluginBridgeTest {
    @Test
    fun openCustomActivityStartsItWithTheParam() {
        val app = TestApp()
        val reply = app.call("plugin_bridge", "openCustomActivity", mapOf("param" to """{"apiKey":"k"}"""))
        assertNull(reply.errorCode)
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(CustomActivity::class.java.name, started.component!!.className)
        assertEquals("""{"apiKey":"k"}""", started.getStringExtra("param"))
    }

    @Test
    fun missingParamGivesInvalidArgs() {
        val app = TestApp()
        assertEquals("INVALID_ARGS", app.call("plugin_bridge", "openCustomActivity", emptyMap()).errorCode)
        assertNull(shadowOf(app.activity).nextStartedActivity)
    }
}
