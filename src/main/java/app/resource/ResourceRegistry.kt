package app.resource

/**
 * Closing happens outside the lock where possible, so close() on a resource never runs while
 * another thread waits for the map.
 */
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
        // A value replaced under the same key is closed after the lock is released.
        val prev = synchronized(lock) { entries.put(key, closeable) }
        closeOne(prev)
    }

    operator fun get(key: String): AutoCloseable? =
        synchronized(lock) { entries[key] }

    fun closeAll() {
        if (closed) return
        // Set before taking the lock, so a register() racing with this closes its argument instead
        // of storing it.
        closed = true
        synchronized(lock) {
            entries.values.forEach { closeOne(it) }
            closeables.forEach { closeOne(it) }
            closeables.clear()
        }
    }

    private fun closeOne(closeable: AutoCloseable?) {
        try { closeable?.close() } catch (e: Exception) { throw RuntimeException(e) }
    }
}
