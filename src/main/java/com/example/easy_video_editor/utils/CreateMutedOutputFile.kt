/*
 * Returns a muted_video_ file in the app cache, stamped with the current milliseconds, after
 * deleting any file of the same name.
 */
package com.example.easy_video_editor.utils

import android.content.Context
import java.io.File

internal fun createMutedOutputFile(context: Context): File {
  val outputDir = context.cacheDir
  val fileName = "muted_video_${System.currentTimeMillis()}.mp4"
  return File(outputDir, fileName).apply {
    if (exists()) delete()
  }
}
