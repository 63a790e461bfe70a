/*
 * Reports which processes belong to the app and which one is running now. getProcessDetailsList
 * asks ActivityManager for the running processes, keeps those sharing the app's uid, and marks as
 * default the one whose name equals the application's process name. getCurrentProcessDetails picks
 * the entry matching this pid. When none matches, it builds a fallback with the resolved process
 * name, zero importance and no default flag.
 */
package com.google.firebase.sessions

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import processutil.ProcessNameResolver

internal object ProcessInfoProvider {
  /** Get a list of processes that are running for the application of the given context. */
  fun getProcessDetailsList(context: Context): List<ProcessDetails> {
    // A missing ActivityManager or a null process list yields an empty list.
    return (context.applicationInfo.uid to context.applicationInfo.processName).let { uidAndName ->
      (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses
        ?.filterNotNull()
        ?.filter { it.uid == uidAndName.first }
        ?.map {
          ProcessDetails(
            processName = it.processName,
            pid = it.pid,
            importance = it.importance,
            isDefaultProcess = it.processName == uidAndName.second,
          )
        } ?: listOf()
    }
  }

  fun getCurrentProcessDetails(context: Context): ProcessDetails {
    val pid = Process.myPid()
    return getProcessDetailsList(context).firstOrNull { it.pid == pid }
      ?: createProcessDetails(processName = getProcessName(), pid = pid)
  }

  private fun getProcessName(): String {
    // Only API levels above TIRAMISU use Process.myProcessName, and an empty string is the last
    // fallback.
    return when (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
      true -> Process.myProcessName()
      // Application.getProcessName() exists from API 28; below it only the resolver answers.
      else -> (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null)
        ?: ProcessNameResolver.currentProcessName() ?: ""
    }
  }

  /** Create ProcessDetails with default importance and default process flags unless specified. */
  private fun createProcessDetails(
    processName: String,
    pid: Int = 0,
    importance: Int = 0,
    isDefaultProcess: Boolean = false,
  ): ProcessDetails {
    return ProcessDetails(
      processName = processName,
      pid = pid,
      importance = importance,
      isDefaultProcess = isDefaultProcess,
    )
  }
}
