/*
 * Exercises the easy_video_editor method channel through the engine's messenger, using a sample
 * MP4 copied into the activity's cache directory. Successful merges and audio removal are checked
 * by output directory, file-name pattern and the track types that media3's Mp4Extractor finds when
 * parsing the result. Failures are checked by the reply's error code and message. The last test
 * destroys the activity mid-export to check that the partial file is deleted and no reply is ever
 * sent.
 */
package com.example.easy_video_editor

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.mp4.Mp4Extractor
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.media
import testutil.pumpUntil

/** The easy_video_editor channel as the app's engine attaches the plug-in. */
@RunWith(RobolectricTestRunner::class)
class EasyVideoEditorPluginTest {
    private val app = TestApp()
    /**
     * Written fresh for each test instance. The missing path is never created, so it serves as an
     * absent input.
     */
    private val input = File(app.activity.cacheDir, "a.mp4").apply { writeBytes(media("a.mp4")) }
    private val missing = File(app.activity.cacheDir, "none.mp4").path

    private fun call(method: String, args: Map<String, Any?>?) = app.call("easy_video_editor", method, args)

    /** Reads the whole file with media3's Mp4Extractor; answers the track types it declares. */
    private fun trackTypes(file: File): List<Int> = RandomAccessFile(file, "r").use { raf ->
        val types = mutableListOf<Int>()
        val extractor = Mp4Extractor()
        extractor.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int) = DiscardingTrackOutput().also { types += type }
            override fun endTracks() {}
            override fun seekMap(seekMap: SeekMap) {}
        })
        // Maps RandomAccessFile's -1 at end of file to media3's end-of-input result.
        val reader = DataReader { b, off, len -> raf.read(b, off, len).let { if (it < 0) C.RESULT_END_OF_INPUT else it } }
        val pos = PositionHolder()
        var result = Extractor.RESULT_SEEK
        while (result != Extractor.RESULT_END_OF_INPUT) {
            if (result == Extractor.RESULT_SEEK) raf.seek(pos.position)
            result = extractor.read(DefaultExtractorInput(reader, raf.filePointer, raf.length()), pos)
        }
        types
    }

    @Test
    fun mergeOneClipRepliesValidMp4AndStreamsProgress() {
        val progress = mutableListOf<Any?>()
        // Subscribes to the progress stream before calling, so every progress event is captured.
        app.messenger.listen("easy_video_editor/progress", null) { progress += it }
        val reply = call("mergeVideos", mapOf("videoPaths" to listOf(input.path)))
        val out = File(reply.result as String)
        println("merge: ${reply.result} ${out.length()} bytes, tracks ${trackTypes(out)}, progress $progress")
        assertEquals(app.activity.cacheDir, out.parentFile)
        assertTrue(out.name.matches(Regex("merged_video_\\d+\\.mp4")))
        // Even a single-clip merge must yield both a video and an audio track.
        assertEquals(setOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO), trackTypes(out).toSet())
        // Every progress event must be a Double within 0..1.
        assertTrue(progress.isNotEmpty() && progress.all { it is Double && it in 0.0..1.0 })
    }

    @Test
    fun mergeErrorsReplyValidationMessageOrInvalidArgs() {
        val empty = call("mergeVideos", mapOf("videoPaths" to emptyList<String>()))
        // The second path is missing, so the message names index 1, counting from zero.
        val absent = call("mergeVideos", mapOf("videoPaths" to listOf(input.path, missing)))
        val noArgs = call("mergeVideos", null)
        assertEquals("ERROR" to "Video paths list cannot be empty", empty.errorCode to empty.errorMessage)
        assertEquals("ERROR" to "Video file at index 1 does not exist: $missing", absent.errorCode to absent.errorMessage)
        // Null arguments give INVALID_ARGS, not the validation code ERROR.
        assertEquals("INVALID_ARGS" to "videoPaths required", noArgs.errorCode to noArgs.errorMessage)
    }

    @Test
    fun removeAudioRepliesMp4WithVideoTrackOnly() {
        val reply = call("removeAudio", mapOf("videoPath" to input.path))
        val out = File(reply.result as String)
        println("removeAudio: ${reply.result} ${out.length()} bytes, tracks ${trackTypes(out)}")
        assertEquals(app.activity.cacheDir, out.parentFile)
        assertTrue(out.name.matches(Regex("muted_video_\\d+\\.mp4")))
        assertEquals(listOf(C.TRACK_TYPE_VIDEO), trackTypes(out))
    }

    @Test
    fun removeAudioErrorsReplyValidationMessageOrInvalidArgs() {
        val absent = call("removeAudio", mapOf("videoPath" to missing))
        // An empty map counts as a missing videoPath.
        val noArgs = call("removeAudio", emptyMap())
        assertEquals("ERROR" to "Input video file does not exist", absent.errorCode to absent.errorMessage)
        assertEquals("INVALID_ARGS" to "videoPath required", noArgs.errorCode to noArgs.errorMessage)
    }

    @Test
    fun detachWhileExportingDeletesPartialFileAndNeverReplies() {
        // Invoked directly instead of through call(), because call() throws when no reply comes
        // and this test expects none.
        val reply = app.messenger.invokeMethod("easy_video_editor", "removeAudio", mapOf("videoPath" to input.path))
        // The newest muted_video_ file by name, polled until the export has created it.
        val partial = { app.activity.cacheDir.listFiles()!!.filter { it.name.startsWith("muted_video_") }.maxByOrNull { it.name } }
        assertTrue(pumpUntil { partial() != null })
        val file = partial()!!
        println("partial ${file.name}: ${file.length()} bytes, answered ${reply.answered}")
        // Pausing, stopping and destroying the activity destroys its engine, which detaches the
        // plug-in mid-export.
        app.controller.pause().stop().destroy()
        // Lets a second of looper time pass with a condition that never holds, giving any late
        // reply or cleanup the chance to run.
        pumpUntil(1_000) { false }
        println("after detach: exists ${file.exists()}, answered ${reply.answered}")
        assertFalse(file.exists())
        assertFalse(reply.answered)
    }
}
