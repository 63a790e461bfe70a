/*
 * Ties an okio AsyncTimeout to a Socket: when the timeout fires, the socket is closed, which makes
 * blocked reads or writes on it fail, and the timeout surfaces as a SocketTimeoutException.
 */
package bytes

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import okio.AsyncTimeout

/** Timeout that closes the socket when it fires. */
internal class SocketTimeout(private val socket: Socket) : AsyncTimeout() {

    /**
     * Chains the cause, when one is given, under the new SocketTimeoutException.
     */
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            TimeoutLogger.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only errors that Util.isAndroidGetsocknameError accepts are logged like ordinary
            // close failures; any other AssertionError is rethrown.
            if (Util.isAndroidGetsocknameError(e)) {
                TimeoutLogger.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
