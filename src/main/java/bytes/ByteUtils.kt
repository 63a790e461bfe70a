// HEX_DIGIT_CHARS is okio's own hex digit table, which okio keeps internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bytes

import kotlin.text.concatToString
import okio.Buffer
import okio.ByteString
import okio.internal.HEX_DIGIT_CHARS

/**
 * Collects stateless byte helpers in a companion object: bounds checks for offset and count pairs,
 * a sentinel that the size helpers swap for a ByteString's or ByteArray's full size, byte-order
 * reversal for Short, Int and Long, and hex formatting through okio's digit table. Beyond the
 * constant, the only state is the one shared cursor.
 */
internal abstract class ByteUtils {
    companion object {
        /**
         * A single Buffer.UnsafeCursor created once with the companion, so every user of this
         * field gets the same instance.
         */
        internal val defaultCursor = Buffer.UnsafeCursor()

        // Marker value meaning "use the full size"
        internal const val sentinel = -1234567890

        /**
         * Compares byteCount bytes of segmentA from aOffset with segmentB from bOffset and stops
         * at the first mismatch. A byteCount of 0 or less returns true. Offsets are not checked,
         * so a range past either array's end throws ArrayIndexOutOfBoundsException.
         */
        internal fun rangeEquals(
            segmentA: ByteArray,
            aOffset: Int,
            segmentB: ByteArray,
            bOffset: Int,
            byteCount: Int
        ): Boolean {
            for (i in 0 until byteCount) {
                if (segmentA[i + aOffset] != segmentB[i + bOffset]) return false
            }
            return true
        }

        internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // Infix or binds tighter than <, so (offset or byteCount) is negative when either
            // value is. For example, size=10, offset=4, byteCount=7 fails because 10-4=6 < 7,
            // while offset=10, byteCount=0 passes.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        internal fun getSentinel(): Int {
            return sentinel
        }

        /**
         * Returns the ByteString's size when i equals sentinel and i unchanged otherwise, so
         * callers pass sentinel to mean the whole string; the ByteArray version below works the
         * same way.
         */
        internal fun ByteString.byteStringSize(i: Int) = if (i == sentinel) {
            this.size
        } else {
            i
        }

        internal fun ByteArray.byteArraySize(i: Int) = if (i == sentinel) {
            this.size
        } else {
            i
        }

        internal fun reverseBytesInt(i: Int): Int {
            // Named infix functions share one precedence and group left to right, so each term
            // masks first and shifts second. The mask 0xff00.inv() keeps the top byte, which ushr
            // 24 moves to the bottom, so 0x11223344 becomes 0x44332211.
            return ((i and 0xff shl 24)
                    or (i and 0xff00.inv() ushr 24)
                    or (i and 0xff0000 ushr 8) or (i and 0xff00 shl 8))
        }

        internal fun reverseBytesLong(v: Long): Long {
            // Uses the same mask-then-shift scheme over eight bytes, with 0xffffffffffffffL.inv()
            // isolating the top byte; 0x0102030405060708 becomes 0x0807060504030201.
            return ((v and 0xffL shl 56)
                    or (v and 0xffffffffffffffL.inv() ushr 56)
                    or (v and 0xff000000000000L ushr 40)
                    or (v and 0xff0000000000L ushr 24)
                    or (v and 0xff00000000L ushr 8)
                    or (v and 0xff000000L shl 8)
                    or (v and 0xff0000L shl 24)
                    or (v and 0xff00L shl 40))
        }

        internal fun reverseBytesShort(s: Short): Short {
            val i = s.toInt()
            // Swaps the two low bytes of the widened Int, and toShort drops the sign-extended
            // upper bits, so 0x1234 becomes 0x3412.
            return (i and 0xff shl 8 or (i and 0xff00 ushr 8)).toShort()
        }

        internal fun byteToHex(b: Byte): String {
            // The high nibble is masked after shr because a negative byte sign-extends: for b=-1,
            // toInt() is -1, shr 4 is still -1, and masking with 0x0F yields 15.
            val char = charArrayOf(
                HEX_DIGIT_CHARS[b.toInt() shr 4 and 0x0F],
                HEX_DIGIT_CHARS[b.toInt() and 0x0F]
            )
            return char.concatToString()
        }

        internal fun intToHex(i: Int): String {
            // Zero is handled here because the loop below drops every leading '0' and would
            // otherwise return an empty string.
            if (i == 0) {
                return "0"
            } else {
                val char = charArrayOf(
                    HEX_DIGIT_CHARS[i shr 28 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 24 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 20 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 16 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 12 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 8 and 0x0F],
                    HEX_DIGIT_CHARS[i shr 4 and 0x0F],
                    HEX_DIGIT_CHARS[i and 0x0F]
                )

                // Skips digits until the first non-'0', then keeps every later digit, inner zeros
                // included. For 0x1F0 the digits are 0,0,0,0,0,1,F,0, and the result is the
                // three-character string for 1, F, 0. The loop variable i shadows the parameter.
                var result = ""
                for (i in char) {
                    if (result.isNotEmpty()) {
                        result += i
                    } else if (i != '0') {
                        result = i.toString()
                    }
                }
                return result
            }
        }
    }
}
