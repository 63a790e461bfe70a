package processutil

import java.io.File
import java.io.IOException

object ProcessNameResolver {
    /**
     * The current process's name: the first NUL-ended entry of /proc/self/cmdline, or null when
     * the file can't be read or holds no name.
     */
    fun currentProcessName(): String? = try {
        File("/proc/self/cmdline").readBytes()
            .takeWhile { it != 0.toByte() }.toByteArray()
            .toString(Charsets.UTF_8).trim().ifEmpty { null }
    } catch (e: IOException) {
        null
    }
}
