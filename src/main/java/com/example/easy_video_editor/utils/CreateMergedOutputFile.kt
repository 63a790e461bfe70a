/*
 * Builds a path in the app cache named by the current millisecond, deleting any file already at
 * that path.
 */
package com.example.easy_video_editor.utils

import android.content.Context
import java.io.File

internal fun createMergedOutputFile(context: Context): File {
  val outputDir = context.cacheDir
  val fileName = "merged_video_${System.currentTimeMillis()}.mp4"
  return File(outputDir, fileName).apply {
    if (exists()) delete()
  }
}
