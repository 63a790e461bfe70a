/*
 * A Flutter plug-in that takes merge and audio-removal requests on a method channel. It checks
 * their paths, creates the output file and launches the export in a main-thread coroutine scope,
 * answering with the output path. Attaching creates the scope and both channels, and must come
 * before any call. While Dart listens to the progress stream, its sink lives in the SdkSettings
 * singleton, where export progress can reach it. Detaching unhooks both channels, drops the sink
 * and then cancels the scope along with any running exports.
 */
package com.example.easy_video_editor

import android.content.Context
import com.example.easy_video_editor.utils.SdkSettings
import com.example.easy_video_editor.utils.createMergedOutputFile
import com.example.easy_video_editor.utils.createMutedOutputFile
import com.example.easy_video_editor.utils.exportMergedVideo
import com.example.easy_video_editor.utils.exportMutedVideo
import com.example.easy_video_editor.utils.validateMergeInputs
import com.example.easy_video_editor.utils.validateRemoveAudioInput
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Routes method-channel calls to the merge and audio-removal exports. Exports run on the main
 * thread, as Transformer requires; detaching cancels them, which stops each transformer and
 * deletes its partial output. Progress goes to the `easy_video_editor/progress` stream.
 */
class EasyVideoEditorPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set in onAttachedToEngine; reading any of them before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var progressChannel: EventChannel
    private lateinit var context: Context
    private lateinit var scope: CoroutineScope

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // SupervisorJob keeps one failed export from cancelling the others, and Dispatchers.Main
        // runs every export coroutine on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "easy_video_editor")
        methodChannel.setMethodCallHandler(this)

        progressChannel = EventChannel(flutterPluginBinding.binaryMessenger, "easy_video_editor/progress")
        progressChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // A new listener replaces the stored sink, so only the latest Dart subscription
                // receives progress.
                SdkSettings.getInstance().progressSink = events
            }

            override fun onCancel(arguments: Any?) {
                // With no sink, setProgress has nothing to send to, and exports run without
                // reporting.
                SdkSettings.getInstance().progressSink = null
            }
        })
    }

    /**
     * An exception thrown by a handler, or by its export, comes back as an "ERROR" result carrying
     * its message. Names not listed here answer notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            when (call.method) {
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

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Handlers go first so that no new call starts, then the sink is dropped, and only then
        // are running exports cancelled.
        methodChannel.setMethodCallHandler(null)
        progressChannel.setStreamHandler(null)
        SdkSettings.getInstance().progressSink = null
        scope.cancel()
    }

    private fun mergeVideos(call: MethodCall, result: Result) {
        // A missing videoPaths answers INVALID_ARGS and returns before validation or any file is
        // made.
        val videoPaths = call.argument<List<String>>("videoPaths") ?: return result.error("INVALID_ARGS", "videoPaths required", null)
        // A throw here reaches onMethodCall's catch as ERROR, before the output file is created.
        validateMergeInputs(videoPaths)
        val outputFile = createMergedOutputFile(context)
        export(result) { exportMergedVideo(videoPaths, context, outputFile) }
    }

    private fun removeAudio(call: MethodCall, result: Result) {
        val videoPath = call.argument<String>("videoPath") ?: return result.error("INVALID_ARGS", "videoPath required", null)
        // As in mergeVideos, validation and file creation run synchronously, so onMethodCall
        // answers their failures.
        validateRemoveAudioInput(videoPath)
        val outputFile = createMutedOutputFile(context)
        export(result) { exportMutedVideo(videoPath, context, outputFile) }
    }

    /** Runs an export in the plug-in's scope and replies with its output path; a cancelled one gets no reply. */
    private fun export(result: Result, block: suspend () -> String) {
        // launch returns at once, so a failure inside block never reaches onMethodCall's catch and
        // is answered here instead.
        scope.launch {
            try {
                result.success(block())
            } catch (e: CancellationException) {
                // Rethrown so that cancellation completes; otherwise the Exception branch would
                // answer an error to a detached engine.
                throw e
            } catch (e: Exception) {
                result.error("ERROR", e.message, null)
            }
        }
    }
}
