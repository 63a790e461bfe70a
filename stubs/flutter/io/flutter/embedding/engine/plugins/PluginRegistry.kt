// Stand-in for the Flutter engine's plug-in registry (not served): adding a plug-in attaches it
// to the engine, removing them all detaches each.
package io.flutter.embedding.engine.plugins

import tj.a_2

class PluginRegistry(private val binding: a_2.b_2) {
    val list = mutableListOf<a_2>()

    fun add(plugin: a_2) {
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
