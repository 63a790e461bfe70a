/*
 * Builds a VideoPlayerPlatformView for each Flutter request, passing it the shared manager and the
 * decoded creation arguments; the view id is not used.
 */
package app.fenrotra

import android.content.Context
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VideoPlayerPlatformViewFactory(
    private val manager: VideoPlayerManager,
    codec: MessageCodec<Any>
) : PlatformViewFactory(codec) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return VideoPlayerPlatformView(context, manager, args)
    }
}
