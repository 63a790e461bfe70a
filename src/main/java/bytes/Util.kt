package bytes

internal object Util {
    /**
     * Some Android versions throw an AssertionError from Socket.close() when getsockname fails;
     * it has a cause and says "getsockname failed".
     */
    fun isAndroidGetsocknameError(e: AssertionError): Boolean =
        e.cause != null && e.message?.contains("getsockname failed") == true
}
