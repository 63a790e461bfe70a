// Stand-in for Flutter's standard message codec (not served); INSTANCE is its one instance.
package io.flutter.plugin.common

class StandardMessageCodec private constructor() : MessageCodec<Any> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
