// Stand-in for Flutter's platform view interface (not served).
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View?

    fun dispose()
}
