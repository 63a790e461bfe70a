package com.example.easy_video_editor.utils

import androidx.media3.transformer.Transformer
import java.io.File

/**
 * Stops the transformer and deletes the partial output when the coroutine is cancelled.
 */
internal class MergeCancelCleanup(
  private val transformer: Transformer,
  private val file: File
) : (Throwable?) -> Unit {
  override fun invoke(throwable: Throwable?) {
    transformer.cancel()
    // Removes the partial output so a cancelled export leaves no file behind.
    file.delete()
  }
}
