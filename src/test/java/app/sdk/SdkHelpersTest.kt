/*
 * Robolectric tests that step the main looper's clock by hand to time DelayedCheck and check
 * SdkInitEvent's JSON forms.
 */
package app.sdk

import android.os.Looper
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The delayed check and the sdk_init event. */
@RunWith(RobolectricTestRunner::class)
class SdkHelpersTest {
    @Test
    fun reschedulesWithin100msRunTheCheckOnce100msAfterTheLast() {
        var runs = 0
        val check = DelayedCheck { runs++ }
        val looper = shadowOf(Looper.getMainLooper())
        check.reschedule()
        looper.idleFor(Duration.ofMillis(60))
        check.reschedule()
        // The second reschedule at 60 ms restarts the wait: at 159 ms, only 99 ms have passed
        // since it.
        looper.idleFor(Duration.ofMillis(99))
        assertEquals(0, runs)
        looper.idleFor(Duration.ofMillis(1))
        // At 160 ms, 100 ms after the last reschedule, the check runs once.
        assertEquals(1, runs)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(1, runs)
    }

    @Test
    fun sdkInitEventWritesItsTimestamp() {
        val event = SdkInitEvent(1234L)
        assertEquals("{\"timestamp\":1234}", event.toJson().toString())
        val params = JSONObject().put("a", 1)
        event.applyParams(params)
        assertEquals(1234L, params.getLong("timestamp"))
        // applyParams adds timestamp and keeps a key already in params.
        assertEquals(1, params.getInt("a"))
        assertEquals(listOf("timestamp"), event.listFill.map { it.name })
    }
}
