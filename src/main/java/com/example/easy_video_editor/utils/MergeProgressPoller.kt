package com.example.easy_video_editor.utils

import android.os.Handler
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer

/**
 * Polls the export progress on the [handler]'s thread every 200 ms until the
 * transformer reports progress state 0.
 */
internal class MergeProgressPoller(
  private val transformer: Transformer,
  private val progressHolder: ProgressHolder,
  private val handler: Handler
) : Runnable {
  override fun run() {
    val state = transformer.getProgress(progressHolder)
    // Negative progress is skipped, so the last reported value stays.
    if (progressHolder.progress >= 0) {
      // Progress is a percentage; normalize it to 0..1.
      SdkSettings.getInstance().setProgress(progressHolder.progress / 100.0)
    }
    if (state != Transformer.PROGRESS_STATE_NOT_STARTED) {
      // Five updates per second; a 10 s export is polled about 50 times.
      handler.postDelayed(this, 200)
    }
  }
}
