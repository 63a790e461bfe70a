// Stand-in for the Flutter engine (not served): no Dart VM runs; it keeps the plug-ins, and its
// messenger keeps the channel handlers and platform view factories that they register.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    private val messenger = BinaryMessenger(context)
    private val binding = FlutterPlugin.FlutterPluginBinding(
        context.applicationContext,
        messenger,
        PlatformViewRegistry { viewType, factory ->
            messenger.viewFactories.putIfAbsent(viewType, factory) == null
        }
    )
    val plugins = PluginRegistry(binding)

    /** The Dart executor, whose binaryMessenger is the engine's messenger. */
    val dartExecutor = DartExecutor(messenger)

    fun destroy() = plugins.removeAll()
}
