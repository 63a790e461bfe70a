// Stand-in for Flutter's plug-in interface (not served), under its shortened name; b_2 is the
// binding that the engine hands a plug-in: a() the application context, b() the messenger,
// d() the platform view registry.
package tj

import android.content.Context
import io.flutter.plugin.platform.PlatformViewRegistry
import yj.BinaryMessenger

interface a_2 {
    fun onAttachedToEngine(flutterPluginBinding: b_2)

    fun onDetachedFromEngine(binding: b_2)

    class b_2(
        private val context: Context,
        private val messenger: BinaryMessenger,
        private val registry: PlatformViewRegistry
    ) {
        fun a(): Context = context

        fun b(): BinaryMessenger = messenger

        fun d(): PlatformViewRegistry = registry
    }
}
