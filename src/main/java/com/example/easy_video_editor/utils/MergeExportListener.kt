/*
 * Passes the merge export's Transformer callbacks to the waiting coroutine. Completion resumes it
 * with the output path, and failure resumes it with a VideoException that wraps the cause.
 */
package com.example.easy_video_editor.utils

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class MergeExportListener(
  private val continuation: CancellableContinuation<String>,
  private val outputFile: File
) : Transformer.Listener {
  override fun onCompleted(
    composition: Composition,
    exportResult: ExportResult
  ) {
    // Skips the resume if the coroutine was already cancelled or resumed, because resuming twice
    // throws.
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(outputFile.absolutePath))
    }
  }

  override fun onError(
    composition: Composition,
    exportResult: ExportResult,
    exportException: ExportException
  ) {
    if (continuation.isActive) {
      continuation.resumeWithException(
        VideoException("Failed to merge videos: ${exportException.message}", exportException)
      )
    }
    // This runs even when no one is waiting, so the partial output is removed after every failure.
    outputFile.delete()
  }
}
