// Stand-in for Flutter's platform view registry (not served): registerViewFactory registers a
// factory and answers false where the type is taken.
package io.flutter.plugin.platform

fun interface PlatformViewRegistry {
    fun registerViewFactory(viewType: String, factory: PlatformViewFactory): Boolean
}
