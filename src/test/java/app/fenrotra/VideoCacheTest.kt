/*
 * Robolectric tests that drive the video plug-in's cache methods through a test app against a
 * local HTTP server. Each prefetch is checked by polling the total cache size until it grows by an
 * exact byte count, which pins down how much each prefetch mode stores. Query strings give one
 * file several cache keys, so one served file backs several entries.
 */
package app.fenrotra

import android.content.ContextWrapper
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.media
import testutil.pumpUntil
import testutil.serve

/**
 * Prefetch, cache queries and upkeep through the plug-in's method channel. The cache is
 * one per process and outlives a test, so each test starts by clearing it.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCacheTest {
    private lateinit var app: TestApp
    private lateinit var server: HttpServer
    private lateinit var a: String
    private lateinit var big: String
    private val clip = media("a.mp4")
    /**
     * a.ts is never served, and the HLS test expects only this playlist's bytes in the cache.
     */
    private val playlist = "#EXTM3U\n#EXTINF:1,\na.ts\n".toByteArray()
    private val mb = 1L shl 20
    /**
     * Mutable so that a test can serve a new path after the server starts; big is a 3 MiB ramp of
     * bytes.
     */
    private val files = mutableMapOf("/a.mp4" to clip, "/big.mp4" to ByteArray(3 shl 20) { it.toByte() }, "/p.m3u8" to playlist)
    private lateinit var late: String

    @Before fun setUp() {
        app = TestApp()
        val (s, base) = serve(files)
        server = s
        a = "$base/a.mp4"
        big = "$base/big.mp4"
        // Not in files at first, so the server answers 404 until prefetchErrorPaths adds it.
        late = "$base/late.mp4"
        call("clearCache")
    }

    @After fun tearDown() = server.stop(0)

    private fun call(method: String, vararg args: Pair<String, Any?>) =
        app.call("simple_video_player_channel/methods", method, mapOf(*args))

    @Suppress("UNCHECKED_CAST")
    private fun info(url: String) = call("getCacheInfo", "videoUrl" to url).result as Map<String, Any?>
    private fun cached(url: String) = call("isVideoCached", "videoUrl" to url).result as Boolean
    private fun size() = call("getCacheSize").result as Long

    /** Prefetches url and waits until the cache has grown by exactly `grow` bytes. */
    private fun prefetch(url: String, grow: Long, method: String = "prefetchVideo", vararg args: Pair<String, Any?>) {
        val before = size()
        assertEquals(true, call(method, "videoUrl" to url, *args).result)
        // The check is exact equality: a prefetch that stores more than grow bytes never matches
        // and fails at the 20 s limit.
        assertTrue("$url did not grow the cache by $grow, size ${size() - before}", pumpUntil(20_000) { size() == before + grow })
    }

    @Test fun prefetchFillsCacheUpToTheAskedSize() {
        prefetch(a, clip.size.toLong())
        // Defaults on the 3 MiB file: a plain prefetch stores 2 MiB, prefetchSize 4096 stores 4096
        // bytes, and a first-frame prefetch stores half a MiB, 524288 bytes.
        prefetch("$big?default", 2 * mb)
        prefetch("$big?size", 4096, "prefetchVideo", "prefetchSize" to 4096)
        prefetch("$big?frame", mb / 2, "prefetchFirstFrame")
        for (url in listOf(a, "$big?default", "$big?size", "$big?frame")) {
            println("$url: ${info(url)}")
            assertTrue(cached(url))
        }
        assertEquals(4096L, info("$big?size")["cachedBytes"])
    }

    @Test fun prefetchErrorPaths() {
        assertEquals("INVALID_ARGS", call("prefetchVideo", "prefetchSize" to 10).errorCode)
        assertEquals("INVALID_ARGS", call("prefetchFirstFrame").errorCode)
        // The server stops at once, so its port refuses connections.
        val dead = serve(emptyMap()).let { (s, base) -> s.stop(0); "$base/a.mp4" }
        // Both prefetches answer true before fetching; their failures show only in the cache
        // afterwards.
        assertEquals(true, call("prefetchVideo", "videoUrl" to dead).result)
        assertEquals(true, call("prefetchFirstFrame", "videoUrl" to late).result)
        prefetch(a, clip.size.toLong())
        // A condition that never holds just runs the loop for 300 ms.
        pumpUntil(300) { false } // lets the failing prefetches end
        println("unreachable: ${info(dead)}; 404: ${info(late)}")
        assertFalse(cached(dead) || cached(late))
        // cacheKeyCount counts every key in the cache, not just the queried URL's, so 1 is a's key
        // alone: neither failure left an entry.
        assertEquals(1, info(dead)["cacheKeyCount"])
        assertEquals(clip.size.toLong(), size())
        // Once the server has it, the URL that failed can be prefetched: the failure left no cache lock.
        files["/late.mp4"] = clip
        prefetch(late, clip.size.toLong())
    }

    @Test fun cachedUncachedHlsAndInfo() {
        val m3u8 = a.replace("a.mp4", "p.m3u8")
        prefetch(a, clip.size.toLong())
        prefetch(m3u8, playlist.size.toLong())
        assertTrue(cached(a) && cached(m3u8))
        // A different query string is a different key, for files and playlists alike.
        assertFalse(cached("$a?other") || cached("$m3u8?other"))
        val total = clip.size + playlist.size.toLong()
        assertEquals(total, size())
        val info = info(a)
        println("getCacheInfo: $info")
        assertEquals(mapOf("videoUrl" to a, "isCached" to true, "cachedBytes" to clip.size.toLong(),
            "totalCacheSize" to total, "availableSpace" to 100 * mb - total, "cacheKeyCount" to 2), info)
        assertEquals(false, info("$a?other")["isCached"])
    }

    @Test fun clearCacheEmptiesAndStaysUsable() {
        prefetch(a, clip.size.toLong())
        call("clearCache")
        // A cache of its own in a new folder: clearing it keeps the files that tie the folder to its index.
        val dir = File(app.activity.filesDir, "own").apply { mkdirs() }
        // getCacheDir is the only override, so this manager keeps its cache in
        // own/simple_video_cache, apart from the plug-in's.
        VideoCacheManager(object : ContextWrapper(app.activity) { override fun getCacheDir() = dir }).clearCache()
        assertTrue(File(dir, "simple_video_cache").list()!!.any { it.endsWith(".uid") })
        // Back on the plug-in's cache, which the clearCache call above emptied.
        assertEquals(0L, size())
        assertFalse(cached(a))
        assertEquals(0, info(a)["cacheKeyCount"])
        prefetch(a, clip.size.toLong())
        assertTrue(cached(a))
        assertEquals(1, info(a)["cacheKeyCount"])
    }

    /** Above 80 MB: 3 keys of 4 KB and 3 of 28 MB (served from memory, under a second here); 6 / 3 keys go. */
    @Test fun cleanupKeepsSmallCacheTrimsAThirdAbove80MB() {
        (1..3).forEach { prefetch("$big?$it", 4096, "prefetchVideo", "prefetchSize" to 4096) }
        // 3 × 4096 = 12288 bytes is under 80 MB, so cleanup removes nothing.
        call("cleanupWhenMemoryLow")
        assertEquals(3, info(a)["cacheKeyCount"])
        assertEquals(3 * 4096L, size())
        // A second server serving 28 MiB of zeros, stopped once the three prefetches are done.
        val (hugeServer, base) = serve(mapOf("/huge.mp4" to ByteArray(28 shl 20)))
        val start = System.currentTimeMillis()
        (1..3).forEach { prefetch("$base/huge.mp4?$it", 28 * mb, "prefetchVideo", "prefetchSize" to (28 shl 20)) }
        hugeServer.stop(0)
        val before = size()
        call("cleanupWhenMemoryLow")
        println("84 MB filled in ${System.currentTimeMillis() - start} ms; cleanup: $before -> ${size()} bytes")
        // There are six keys before cleanup; removing 6 / 3 = 2 leaves 4, and the size drops.
        assertEquals(4, info(a)["cacheKeyCount"])
        assertTrue(size() < before)
        // The cache is per process, so the 84 MB are not left behind for later tests.
        call("clearCache")
    }
}
