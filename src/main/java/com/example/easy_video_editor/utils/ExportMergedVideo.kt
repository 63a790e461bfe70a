/*
 * Joins the given video files into one MP4 in list order and suspends until the export ends,
 * returning the output path. All clips go into a single sequence, so they play back to back. The
 * listener resumes the coroutine, a main-thread poller reports progress, and a cleanup handler
 * deals with cancellation.
 */
package com.example.easy_video_editor.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun exportMergedVideo(
  videoPaths: List<String>,
  context: Context,
  outputFile: File
): String = suspendCancellableCoroutine { continuation ->
  val mediaItems = videoPaths.map { path ->
    EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(File(path)))).build()
  }

  val sequence = EditedMediaItemSequence.Builder(mediaItems).build()
  val composition = Composition.Builder(listOf(sequence)).build()

  val transformer = Transformer.Builder(context)
    .addListener(MergeExportListener(continuation, outputFile))
    .build()

  // The export runs asynchronously, and this function stays suspended until the listener resumes
  // it.
  transformer.start(composition, outputFile.absolutePath)

  val progressHolder = ProgressHolder()
  val handler = Handler(Looper.getMainLooper())
  handler.post(MergeProgressPoller(transformer, progressHolder, handler))

  // This handler runs only on cancellation. It stops the export and deletes the partial file.
  continuation.invokeOnCancellation(MergeCancelCleanup(transformer, outputFile))
}
