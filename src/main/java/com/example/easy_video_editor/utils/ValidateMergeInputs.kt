/*
 * Throws IllegalArgumentException for an empty list or for the first index whose file is missing.
 */
package com.example.easy_video_editor.utils

import java.io.File

internal fun validateMergeInputs(videoPaths: List<String>) {
  require(videoPaths.isNotEmpty()) { "Video paths list cannot be empty" }
  videoPaths.forEachIndexed { index, path ->
    require(File(path).exists()) { "Video file at index $index does not exist: $path" }
  }
}
