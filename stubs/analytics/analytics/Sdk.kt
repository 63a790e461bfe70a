// Stand-in for an outside analytics service (not served): keeps its config, start() marks it
// started and logs; it sends nothing anywhere.
package analytics

import android.content.Context
import android.util.Log

object Sdk {
    var debugMode = false
        private set
    var config: SdkConfig? = null
        private set
    var started = false
        private set

    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    fun initialize(context: Context, config: SdkConfig, activity: Context) {
        this.config = config
    }

    fun start() {
        started = config != null
        Log.i("analytics", "started=$started app=${config?.appId} endpoint=${config?.endpoint?.reportUrl}")
    }
}
