// Stand-in for Flutter's standard message codec (not served), under its shortened name; a is its
// one instance.
package yj

class n_2 private constructor() : MessageCodec<Any> {
    companion object {
        @JvmField
        val a = n_2()
    }
}
