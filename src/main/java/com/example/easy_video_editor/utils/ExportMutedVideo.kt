/*
 * Re-encodes one video without its audio and suspends until the export ends, returning the output
 * path. A listener resumes the coroutine, and a main-thread poller reports progress.
 */
package com.example.easy_video_editor.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun exportMutedVideo(
  videoPath: String,
  context: Context,
  outputFile: File
): String = suspendCancellableCoroutine { continuation ->
  val mediaItem = MediaItem.Builder().setUri(Uri.fromFile(File(videoPath))).build()
  // setRemoveAudio drops the audio tracks, so the output holds only video.
  val editedMediaItem = EditedMediaItem.Builder(mediaItem).setRemoveAudio(true).build()

  val transformer = Transformer.Builder(context)
    .addListener(RemoveAudioExportListener(continuation, outputFile))
    .build()

  transformer.start(editedMediaItem, outputFile.absolutePath)

  val progressHolder = ProgressHolder()
  val handler = Handler(Looper.getMainLooper())
  handler.post(RemoveAudioProgressPoller(transformer, progressHolder, handler))

  // This handler runs only if the caller cancels. Completion and errors go through the listener
  // instead.
  continuation.invokeOnCancellation(RemoveAudioCancelCleanup(transformer, outputFile))
}
