/*
 * Throws IllegalArgumentException when the input video file is missing.
 */
package com.example.easy_video_editor.utils

import java.io.File

internal fun validateRemoveAudioInput(videoPath: String) {
  require(File(videoPath).exists()) { "Input video file does not exist" }
}
