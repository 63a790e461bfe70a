// Stand-in for the Flutter engine (not served): no Dart VM runs; it keeps the plug-ins, and its
// messenger keeps the channel handlers and platform view factories that they register.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.platform.PlatformViewRegistry
import tj.a_2
import yj.BinaryMessenger

class FlutterEngine(context: Context) {
    private val messenger = BinaryMessenger(context)
    private val binding = a_2.b_2(
        context.applicationContext,
        messenger,
        PlatformViewRegistry { viewType, factory ->
            messenger.viewFactories.putIfAbsent(viewType, factory) == null
        }
    )
    val plugins = PluginRegistry(binding)

    /** The Dart executor, whose k() is the engine's messenger. */
    fun l(): DartExecutor = DartExecutor(messenger)

    fun destroy() = plugins.removeAll()

    class DartExecutor(private val messenger: BinaryMessenger) {
        fun k(): BinaryMessenger = messenger
    }
}
