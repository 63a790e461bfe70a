/*
 * Resumes the audio-removal coroutine from the Transformer callbacks. Success yields the output
 * path, and failure yields a VideoException that wraps the export error.
 */
package com.example.easy_video_editor.utils

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class RemoveAudioExportListener(
  private val continuation: CancellableContinuation<String>,
  private val outputFile: File
) : Transformer.Listener {
  override fun onCompleted(
    composition: Composition,
    exportResult: ExportResult
  ) {
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(outputFile.absolutePath))
    }
  }

  override fun onError(
    composition: Composition,
    exportResult: ExportResult,
    exportException: ExportException
  ) {
    // Resuming an inactive continuation would throw, so the guard skips it.
    if (continuation.isActive) {
      continuation.resumeWithException(
        VideoException("Failed to remove audio: ${exportException.message}", exportException)
      )
    }
    // The file is deleted whether or not the coroutine is still active.
    outputFile.delete()
  }
}
