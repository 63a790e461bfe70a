package com.example.easy_video_editor

import android.content.Context
import com.example.easy_video_editor.utils.SdkSettings
import com.example.easy_video_editor.utils.createMergedOutputFile
import com.example.easy_video_editor.utils.createMutedOutputFile
import com.example.easy_video_editor.utils.exportMergedVideo
import com.example.easy_video_editor.utils.exportMutedVideo
import com.example.easy_video_editor.utils.validateMergeInputs
import com.example.easy_video_editor.utils.validateRemoveAudioInput
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tj.a_2
import yj.EventChannel
import yj.h_2
import yj.i_2
import yj.i_2.d_2

/**
 * Routes method-channel calls to the merge and audio-removal exports. Exports run on the main
 * thread, as Transformer requires; detaching cancels them, which stops each transformer and
 * deletes its partial output. Progress goes to the `easy_video_editor/progress` stream.
 */
class EasyVideoEditorPlugin : a_2, i_2.c_2 {
    private lateinit var methodChannel: i_2
    private lateinit var progressChannel: EventChannel
    private lateinit var context: Context
    private lateinit var scope: CoroutineScope

    override fun onAttachedToEngine(flutterPluginBinding: a_2.b_2) {
        context = flutterPluginBinding.a()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        methodChannel = i_2(flutterPluginBinding.b(), "easy_video_editor")
        methodChannel.e(this)

        progressChannel = EventChannel(flutterPluginBinding.b(), "easy_video_editor/progress")
        progressChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                SdkSettings.getInstance().progressSink = events
            }

            override fun onCancel(arguments: Any?) {
                SdkSettings.getInstance().progressSink = null
            }
        })
    }

    /**
     * An exception thrown by a handler, or by its export, comes back as an "ERROR" result carrying
     * its message. Names not listed here answer notImplemented.
     */
    override fun onMethodCall(call: h_2, result: d_2) {
        try {
            when (call.a) {
                "mergeVideos" -> {
                    mergeVideos(call, result)
                }
                "removeAudio" -> {
                    removeAudio(call, result)
                }
                else -> {
                    result.notImplemented()
                }
            }
        } catch (e: Exception) {
            result.error("ERROR", e.message, null)
        }
    }

    override fun onDetachedFromEngine(binding: a_2.b_2) {
        methodChannel.e(null)
        progressChannel.setStreamHandler(null)
        SdkSettings.getInstance().progressSink = null
        scope.cancel()
    }

    private fun mergeVideos(call: h_2, result: d_2) {
        val videoPaths = call.a<List<String>>("videoPaths") ?: return result.error("INVALID_ARGS", "videoPaths required", null)
        validateMergeInputs(videoPaths)
        val outputFile = createMergedOutputFile(context)
        export(result) { exportMergedVideo(videoPaths, context, outputFile) }
    }

    private fun removeAudio(call: h_2, result: d_2) {
        val videoPath = call.a<String>("videoPath") ?: return result.error("INVALID_ARGS", "videoPath required", null)
        validateRemoveAudioInput(videoPath)
        val outputFile = createMutedOutputFile(context)
        export(result) { exportMutedVideo(videoPath, context, outputFile) }
    }

    /** Runs an export in the plug-in's scope and replies with its output path; a cancelled one gets no reply. */
    private fun export(result: d_2, block: suspend () -> String) {
        scope.launch {
            try {
                result.success(block())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                result.error("ERROR", e.message, null)
            }
        }
    }
}
