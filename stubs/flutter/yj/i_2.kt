// Stand-in for Flutter's method channel (not served), under its shortened name: e(handler) sets
// the channel's handler on the messenger (null removes it); c_2 is the handler, d_2 the reply.
package yj

class i_2(private val messenger: BinaryMessenger, private val name: String) {
    fun e(handler: c_2?) {
        messenger.setMethodHandler(name, handler)
    }

    interface c_2 {
        fun onMethodCall(call: h_2, result: d_2)
    }

    interface d_2 {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }
}
