/*
 * Sends the audio-removal progress to SdkSettings as a fraction from 0 to 1.
 */
package com.example.easy_video_editor.utils

import android.os.Handler
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer

/**
 * Same polling as [MergeProgressPoller], for the audio removal export.
 */
internal class RemoveAudioProgressPoller(
  private val transformer: Transformer,
  private val progressHolder: ProgressHolder,
  private val handler: Handler
) : Runnable {
  override fun run() {
    val state = transformer.getProgress(progressHolder)
    // Only non-negative values are sent. For example, 45 becomes 0.45.
    if (progressHolder.progress >= 0) {
      SdkSettings.getInstance().setProgress(progressHolder.progress / 100.0)
    }
    // Reschedules itself after any other state. A not-started state ends the loop.
    if (state != Transformer.PROGRESS_STATE_NOT_STARTED) {
      handler.postDelayed(this, 200)
    }
  }
}
