package bytes

import java.util.logging.Logger

/** The logger timeouts report to. */
internal object TimeoutLogger {
    private val logger = Logger.getLogger(SocketTimeout::class.java.name)

    fun get(): Logger = logger
}
