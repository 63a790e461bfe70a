package com.example.easy_video_editor.utils

import io.flutter.plugin.common.EventChannel

/**
 * Hands each export progress value (0..1) to the sink of the progress stream, while one listens.
 */
class SdkSettings private constructor() {
  @Volatile
  var progressSink: EventChannel.EventSink? = null

  fun setProgress(progress: Double) {
    progressSink?.success(progress)
  }

  companion object {
    private val instance = SdkSettings()

    fun getInstance(): SdkSettings = instance
  }
}
