/*
 * Feeds Robolectric's ActivityManager shadow a fixed process list and checks ProcessInfoProvider
 * against it. The detail list keeps this app's two processes with their importance, and only the
 * entry with this pid is flagged true. When this pid is absent from the list, the current details
 * are built from Process.myProcessName() and myPid(), with importance 0 and the flag false.
 */
package com.google.firebase.sessions

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The process details of this app. */
@RunWith(RobolectricTestRunner::class)
class ProcessInfoProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun info(name: String, pid: Int, uid: Int) = RunningAppProcessInfo().also {
        it.processName = name; it.pid = pid; it.uid = uid; it.importance = 100
    }

    @Test
    fun listsThisAppsProcessesAndTheCurrentOne() {
        val uid = context.applicationInfo.uid
        val name = context.applicationInfo.processName
        val am = shadowOf(context.getSystemService(ActivityManager::class.java))
        am.setProcesses(listOf(info(name, Process.myPid(), uid),
            info("$name:remote", 4242, uid), info("other", 4343, uid + 1)))
        assertEquals(listOf(ProcessDetails(name, Process.myPid(), 100, true),
            ProcessDetails("$name:remote", 4242, 100, false)),
            ProcessInfoProvider.getProcessDetailsList(context))
        assertEquals(ProcessDetails(name, Process.myPid(), 100, true),
            ProcessInfoProvider.getCurrentProcessDetails(context))

        // Only a foreign process remains, so the current details cannot come from a list entry.
        am.setProcesses(listOf(info("other", 4343, uid + 1)))
        val built = ProcessInfoProvider.getCurrentProcessDetails(context)
        assertEquals(ProcessDetails(Process.myProcessName(), Process.myPid(), 0, false), built)
        println("current process when unlisted: $built")
    }
}
