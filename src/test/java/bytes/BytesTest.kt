/*
 * JUnit tests of ByteUtils' hex formatting, byte-order reversal, range and bounds checks and size
 * sentinel, and of SocketTimeout closing a socket whose peer never sends.
 */
package bytes

import bytes.ByteUtils.Companion.byteArraySize
import bytes.ByteUtils.Companion.byteStringSize
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The byte helpers and the socket timeout. */
class BytesTest {
    private val u = ByteUtils

    @Test
    fun hexAndReverse() {
        // The output is always two lowercase digits, with bytes read unsigned: -1 is ff, and -91
        // is 256 - 91 = 165, a5.
        assertEquals(listOf("00", "7f", "ff", "a5"), listOf<Byte>(0, 127, -1, -91).map(u::byteToHex))
        // There is no padding, and -1 prints as the unsigned ffffffff.
        assertEquals(listOf("0", "1", "abc", "10000000", "ffffffff"),
            listOf(0, 1, 0xabc, 0x10000000, -1).map(u::intToHex))
        assertEquals(0x3412.toShort(), u.reverseBytesShort(0x1234))
        assertEquals(0x44332211, u.reverseBytesInt(0x11223344))
        assertEquals(0x0807060504030201L, u.reverseBytesLong(0x0102030405060708L))
        // A negative int reverses like any other bit pattern.
        assertEquals(0x01efcdab, u.reverseBytesInt(0xabcdef01.toInt()))
    }

    @Test
    fun rangesAndSentinel() {
        val a = "xabcx".toByteArray()
        assertTrue(u.rangeEquals(a, 1, "abc".toByteArray(), 0, 3))
        assertFalse(u.rangeEquals(a, 0, "abc".toByteArray(), 0, 3))
        // Offset 4 plus count 6 ends exactly at size 10, so it passes.
        u.checkOffsetAndCount(10, 4, 6)
        // A negative offset or count, an offset past the end, 4 + 7 = 11 past 10, and a count that
        // would overflow the sum all throw.
        for ((off, n) in listOf(-1L to 1L, 1L to -1L, 11L to 0L, 4L to 7L, 1L to Long.MAX_VALUE)) {
            assertTrue(runCatching { u.checkOffsetAndCount(10, off, n) }
                .exceptionOrNull() is ArrayIndexOutOfBoundsException)
        }
        // The sentinel stands for the whole size, 3; any other value comes back unchanged, even
        // -1.
        assertEquals(3, "abc".encodeUtf8().byteStringSize(u.getSentinel()))
        assertEquals(2, "abc".encodeUtf8().byteStringSize(2))
        assertEquals(4, ByteArray(4).byteArraySize(u.getSentinel()))
        assertEquals(-1, ByteArray(4).byteArraySize(-1))
    }

    @Test(timeout = 10_000)
    fun socketTimeoutClosesTheSocketAndThrowsTimeoutWithCause() {
        // The server never accepts or writes, so the client's read blocks until the timeout.
        ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { server ->
            val socket = Socket("127.0.0.1", server.localPort)
            val timeout = SocketTimeout(socket).apply { timeout(100, TimeUnit.MILLISECONDS) }
            val source = timeout.source(socket.getInputStream().source())
            val e = runCatching { source.read(Buffer(), 1) }.exceptionOrNull()
            // The timeout closes the socket, which breaks the blocked read, and that
            // SocketException becomes the cause of the thrown SocketTimeoutException.
            assertTrue(socket.isClosed)
            assertEquals(SocketTimeoutException::class.java, e!!.javaClass)
            assertEquals("timeout", e.message)
            assertTrue(e.cause is SocketException)
        }
    }
}
