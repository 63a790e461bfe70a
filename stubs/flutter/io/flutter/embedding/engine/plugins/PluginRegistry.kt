// Stand-in for the Flutter engine's plug-in registry (not served): adding a plug-in attaches it
// to the engine, removing them all detaches each.
package io.flutter.embedding.engine.plugins

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    val list = mutableListOf<FlutterPlugin>()

    fun add(plugin: FlutterPlugin) {
        if (list.none { it.javaClass == plugin.javaClass }) {
            list += plugin
            plugin.onAttachedToEngine(binding)
        }
    }

    fun removeAll() {
        list.toList().forEach { it.onDetachedFromEngine(binding) }
        list.clear()
    }
}
