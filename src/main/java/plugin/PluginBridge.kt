/*
 * Registers a handler on the plugin_bridge channel. Given a string argument, it starts
 * CustomActivity from the held activity with that string as the intent extra of the same key, then
 * answers null.
 */
package plugin

import android.content.Intent
import ci.to.app.CustomActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Method channel "plugin_bridge": openCustomActivity starts CustomActivity with the JSON string
 * given as "param".
 */
object PluginBridge {
    fun register(messenger: BinaryMessenger, holder: ActivityHolder) {
        MethodChannel(messenger, "plugin_bridge").setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                when (call.method) {
                    "openCustomActivity" -> {
                        // A missing param answers INVALID_ARGS and starts nothing.
                        val param = call.argument<String>("param") ?: return result.error("INVALID_ARGS", "param required", null)
                        val activity = holder.activity
                        activity.startActivity(Intent(activity, CustomActivity::class.java).putExtra("param", param))
                        // startActivity only queues the launch, so this reply does not wait for
                        // the new activity.
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        })
    }
}
