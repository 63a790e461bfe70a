package com.google.firebase.sessions

/**
 * Provides information about a running process.
 *
 * @property processName The name of the process.
 * @property pid The ID of the process.
 * @property importance The importance of the process, indicating its UI visibility and the
 *   severity of impact if it is terminated. See `RunningAppProcessInfo` for details.
 * @property isDefaultProcess Whether or not this process is the default Android process
 *   (`<package_name>`).
 */
internal data class ProcessDetails(
  val processName: String,
  val pid: Int,
  val importance: Int,
  val isDefaultProcess: Boolean,
)
