/*
 * Supplies an SdkLogger whose log, error and warn calls all run an empty lambda and discard their
 * arguments.
 */
package com.drarera.sdk

internal val NOOP: () -> Unit = { }

internal fun disabledLogger(): SdkLogger = object: SdkLogger {
  override fun log(prefix: String, vararg data: Any?): Unit = NOOP()
  override fun error(prefix: String, vararg data: Any?): Unit = NOOP()
  override fun warn(prefix: String, vararg data: Any?): Unit = NOOP()
}
