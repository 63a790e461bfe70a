/*
 * Logging contract with three severity levels, each taking a message plus variadic arguments.
 */
package com.drarera.sdk;

public interface SdkLogger {
    void log(String message, Object... args);
    void error(String message, Object... args);
    void warn(String message, Object... args);
}
