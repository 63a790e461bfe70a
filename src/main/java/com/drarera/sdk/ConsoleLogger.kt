/*
 * Implements SdkLogger by printing one stdout line per call: the prefix, a level tag, then the
 * data joined by " | ".
 */
package com.drarera.sdk

/**
 * Default console output
 */
class ConsoleLogger: SdkLogger {
    /**
     * With no data items, the printed line ends in ": ".
     */
    override fun log(prefix: String, vararg data: Any) {
        println("$prefix [INFO]: ${data.joinToString(" | ")}")
    }

    override fun error(prefix: String, vararg data: Any) {
        println("$prefix [ERROR]: ${data.joinToString(" | ")}")
    }

    override fun warn(prefix: String, vararg data: Any) {
        println("$prefix [WARN]: ${data.joinToString(" | ")}")
    }
}
