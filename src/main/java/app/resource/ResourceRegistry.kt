/*
 * Keeps AutoCloseables by string key and closes them when the registry shuts down. Registering
 * under an existing key closes the value it replaces. Registering after closeAll closes the new
 * value at once.
 */
package app.resource

class ResourceRegistry {
    private val entries = mutableMapOf<String, AutoCloseable>()
    private val closeables = mutableSetOf<AutoCloseable>()
    private val lock = RegistryLock()

    @Volatile
    private var closed = false

    fun register(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeOne(closeable)
            return
        }
        // Checking closed again under the lock covers closeAll starting after the first check; the
        // displaced or rejected value is closed outside the lock.
        val prev = synchronized(lock) { if (closed) closeable else entries.put(key, closeable) }
        closeOne(prev)
    }

    operator fun get(key: String): AutoCloseable? =
        synchronized(lock) { entries[key] }

    fun closeAll() {
        if (closed) return
        closed = true
        synchronized(lock) {
            // A close that throws does not stop the others; the first failure is thrown at the end.
            var failure: RuntimeException? = null
            val closeNext = { c: AutoCloseable ->
                try { closeOne(c) } catch (e: RuntimeException) { failure = failure ?: e }
            }
            entries.values.forEach(closeNext)
            closeables.forEach(closeNext)
            closeables.clear()
            failure?.let { throw it }
        }
    }

    private fun closeOne(closeable: AutoCloseable?) {
        // Every close failure, checked or not, is wrapped in RuntimeException, so closeAll's catch
        // sees all of them.
        try { closeable?.close() } catch (e: Exception) { throw RuntimeException(e) }
    }
}
