/*
 * Boots the Flutter host activity. After the default engine setup, it registers PluginBridge on
 * the engine's binary messenger with an ActivityHolder for this activity, then configures and
 * starts the analytics Sdk.
 */
package ci.to.app

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import plugin.PluginBridge
import plugin.ActivityHolder

import analytics.SdkConfig
import analytics.Endpoints
import analytics.Sdk

class MainActivity : FlutterActivity() {
    
    /**
     * Runs every config setter before Sdk.initialize and calls start after it. Telemetry, verbose
     * logging and debug mode are on, and remote config is off.
     */
    fun configureSdk() {
        val config = SdkConfig("YOUR_APP_ID", "Android")
        config.setEndpoint(Endpoints.create("https://gator.uba.ap-southeast-1.volces.com", null))
        config.setTelemetryEnabled(true)
        config.setVerboseLogging(true)
        config.setRemoteConfigEnabled(false)
        Sdk.setDebugMode(true)
        Sdk.initialize(this, config, this)
        Sdk.start()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        val activityHolder = ActivityHolder(activity)
        PluginBridge.register(flutterEngine.dartExecutor.binaryMessenger, activityHolder)

        // configureSdk runs each time Flutter configures an engine for this activity.
        configureSdk()
    }

    companion object
}
