package com.drarera.sdk

/**
 * Every call forwards to logger with a DrareRaSdk tag first, then the caller's data spread as
 * separate arguments.
 */
public class DrareRaSdkLogger(
    public val logger: SdkLogger,
) {
    public fun error(vararg data: Any?) {
        logger.error("DrareRaSdk ", *data)
    }

    public fun info(vararg data: Any?) {
        logger.log("DrareRaSdk", *data)
    }

    // When disabled, logging goes to the logger supplied by disabledLogger()
    public fun withEnabled(enabled: Boolean): DrareRaSdkLogger =
        if (enabled) this
        else DrareRaSdkLogger(disabledLogger())

    public fun warn(vararg data: Any?) {
        logger.warn("DrareRaSdk", *data)
    }
}
