/*
 * Handles cancellation of the audio-removal export by stopping the transformer first and then
 * deleting the partly written output.
 */
package com.example.easy_video_editor.utils

import androidx.media3.transformer.Transformer
import java.io.File

internal class RemoveAudioCancelCleanup(
  private val transformer: Transformer,
  private val file: File
) : (Throwable?) -> Unit {
  override fun invoke(throwable: Throwable?) {
    transformer.cancel()
    file.delete()
  }
}
