// Stand-in for okio's hex digit table (okio keeps it internal, so it can't be called), under its
// shortened name: f() gives the 16 lower-case hex digits, indexed by a nibble's value.
package okio.internal

object b_2 {
    private val hexDigits = "0123456789abcdef".toCharArray()

    @JvmStatic
    fun f(): CharArray = hexDigits
}
