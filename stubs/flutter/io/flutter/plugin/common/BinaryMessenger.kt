// Stand-in for the Flutter engine's binary messenger (not served). No Dart VM runs: it keeps the
// channel handlers and platform view factories by name, and a caller that plays the Dart side
// uses it to call a method, listen to or cancel a stream, and ask for a platform view.
package io.flutter.plugin.common

import android.content.Context
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BinaryMessenger(private val context: Context) {
    val methodHandlers = linkedMapOf<String, MethodChannel.MethodCallHandler>()
    val streamHandlers = linkedMapOf<String, EventChannel.StreamHandler>()
    val viewFactories = linkedMapOf<String, PlatformViewFactory>()

    fun setMethodHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) methodHandlers.remove(channel) else methodHandlers[channel] = handler
    }

    fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** Sends a method call to the channel; the reply fills in when the handler answers. */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        val handler = methodHandlers[channel]
        if (handler == null) reply.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), reply)
        return reply
    }

    fun listen(channel: String, arguments: Any?, sink: EventChannel.EventSink) {
        streamHandlers.getValue(channel).onListen(arguments, sink)
    }

    fun cancel(channel: String, arguments: Any?) {
        streamHandlers.getValue(channel).onCancel(arguments)
    }

    fun createView(viewType: String, viewId: Int, args: Any?): PlatformView =
        viewFactories.getValue(viewType).create(context, viewId, args)

    /** What the Dart side gets back from a method call. */
    class Reply : MethodChannel.Result {
        @Volatile var answered = false
        var result: Any? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        var notImplemented = false

        override fun success(result: Any?) {
            this.result = result
            answered = true
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            answered = true
        }

        override fun notImplemented() {
            notImplemented = true
            answered = true
        }
    }
}
