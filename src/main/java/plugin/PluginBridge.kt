package plugin

import android.content.Intent
import ci.to.app.CustomActivity
import yj.BinaryMessenger
import yj.h_2
import yj.i_2

/**
 * Method channel "plugin_bridge": openCustomActivity starts CustomActivity with the JSON string
 * given as "param".
 */
object PluginBridge {
    fun register(messenger: BinaryMessenger, holder: ActivityHolder) {
        i_2(messenger, "plugin_bridge").e(object : i_2.c_2 {
            override fun onMethodCall(call: h_2, result: i_2.d_2) {
                when (call.a) {
                    "openCustomActivity" -> {
                        val param = call.a<String>("param") ?: return result.error("INVALID_ARGS", "param required", null)
                        val activity = holder.activity
                        activity.startActivity(Intent(activity, CustomActivity::class.java).putExtra("param", param))
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        })
    }
}
