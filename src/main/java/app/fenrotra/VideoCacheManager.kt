/*
 * Keeps one disk-backed, least-recently-used video cache of at most 100 MB for the app and fills
 * it by reading videos through a caching data source. Other code gets the single instance from
 * getInstance, hands getCacheDataSourceFactory to its player so playback reads and writes the same
 * cache, and calls prefetchAsync or prefetchFirstFrame to warm it ahead of playback. Prefetches
 * run on a pool of five threads and report through PrefetchCallback on those threads. Cache checks
 * look only at the first 2 MB stored under the URL string as key, and cleanupMemory and clearCache
 * trim or empty the cache in place.
 */
package app.fenrotra

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class VideoCacheManager(context: Context) {
    
    /**
     * The folder lives under the app's cache directory and is created here if it is missing,
     * before SimpleCache below opens it.
     */
    private val cacheDir = File(context.cacheDir, "simple_video_cache").apply {
        if (!exists()) {
            mkdirs()
        }
    }
    
    private val upstreamFactory: DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
    
    // Simple cache with 100MB limit
    private val cache: SimpleCache = SimpleCache(
        cacheDir,
        LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), // 100MB
        StandaloneDatabaseProvider(context)
    )
    
    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, a read that hits a cache error goes on from the network
     * instead of failing, so playback and prefetch keep working when the cache does not.
     */
    private val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(upstreamFactory)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    
    /**
     * Up to five prefetches download at once; any further ones queue until a thread frees up.
     */
    private val executor: Executor = Executors.newFixedThreadPool(5)
    
    companion object {
        @Volatile
        private var currentInstance: VideoCacheManager? = null
        
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check inside the lock stops two threads from both building one. This matters
        // because SimpleCache allows only one instance per folder. The application context is kept
        // so that no Activity is held for the life of the process.
        fun getInstance(context: Context): VideoCacheManager {
            return currentInstance ?: synchronized(this) {
                currentInstance ?: VideoCacheManager(context.applicationContext).also {
                    currentInstance = it
                }
            }
        }
    }
    
    data class CacheInfo(
        val videoUrl: String,
        val isCached: Boolean,
        val cachedBytes: Long,
        val totalCacheSize: Long,
        val availableSpace: Long,
        val cacheKeys: List<String>
    )
    
    /**
     * Both prefetch paths call onProgress after each read and then onFinished once, with null on
     * success or the exception on failure.
     */
    interface PrefetchCallback {
        fun onProgress(progress: Float)
        fun onFinished(error: Exception?)
    }
    
    init {
        log("VideoCacheManager initialized with database provider")
    }
    
    fun log(message: String) {
        Log.d("VideoCacheManager", message)
    }
    
    /**
     * The bytes figure counts only the first 2 MB held under the URL, so a fully cached 50 MB
     * video still shows at most 2097152. On any exception, every figure is reset to the
     * empty-cache value rather than being thrown.
     */
    fun getCacheInfo(videoUrl: String): CacheInfo {
        return try {
            val cachedBytes = cache.getCachedBytes(videoUrl, 0, 2 * 1024 * 1024)
            val isCached = cachedBytes > 0
            
            val totalCacheSize = cache.getCacheSpace()
            
            log("Cache info for $videoUrl: cached=$isCached, bytes=$cachedBytes, totalCache=$totalCacheSize")
            
            CacheInfo(
                videoUrl = videoUrl,
                isCached = isCached,
                cachedBytes = cachedBytes,
                totalCacheSize = totalCacheSize,
                availableSpace = (100L * 1024 * 1024) - totalCacheSize,
                cacheKeys = cache.keys.toList()
            )
        } catch (e: Exception) {
            log("Failed to get cache info for $videoUrl: ${e.message}")
            CacheInfo(
                videoUrl = videoUrl,
                isCached = false,
                cachedBytes = 0L,
                totalCacheSize = 0L,
                availableSpace = 100L * 1024 * 1024,
                cacheKeys = emptyList()
            )
        }
    }
    
    fun getTotalCacheSize(): Long {
        return cache.getCacheSpace()
    }
    
    fun getCacheDataSourceFactory(): CacheDataSource.Factory {
        return cacheDataSourceFactory
    }
    
    fun isVideoCached(videoUrl: String): Boolean {
        // Both branches run the same 2 MB check under the URL key; the branch only changes which
        // message is logged.
        return if (isHlsUrl(videoUrl)) {
            isHlsCached(videoUrl)
        } else {
            // For progressive videos, check first 2MB
            try {
                val cachedBytes = cache.getCachedBytes(videoUrl, 0, 2 * 1024 * 1024)
                val isCached = cachedBytes > 0
                log("Progressive video cache check for $videoUrl: $isCached (cached bytes: $cachedBytes)")
                isCached
            } catch (e: Exception) {
                log("Cache check failed: ${e.message}")
                false
            }
        }
    }
    
    fun isHlsCached(videoUrl: String): Boolean {
        return try {
            // For HLS, check the first 2MB cached under the playlist URL
            val cachedBytes = cache.getCachedBytes(videoUrl, 0, 2 * 1024 * 1024)
            val isCached = cachedBytes > 0
            log("HLS cache check for $videoUrl: $isCached (cached bytes: $cachedBytes)")
            isCached
        } catch (e: Exception) {
            log("HLS cache check failed for $videoUrl: ${e.message}")
            false
        }
    }
    
    fun isHlsUrl(videoUrl: String): Boolean {
        return videoUrl.contains(".m3u8", ignoreCase = true)
    }
    
    fun prefetchFirstFrame(videoUrl: String, callback: PrefetchCallback?) {
        log("Prefetching first frame for: $videoUrl")
        // Asks for only the first 512 KB (524288 bytes), which goes through the same HLS or
        // progressive routing as a full prefetch.
        prefetchAsync(videoUrl, 512 * 1024, callback)
    }
    
    fun prefetchHls(videoUrl: String, videoLength: Long, callback: PrefetchCallback?) {
        log("Prefetching HLS video: $videoUrl")
        // Made before the try so that a failed open or read can close it, which frees its cache lock.
        val dataSource = cacheDataSourceFactory.createDataSource()
        try {
            
            val dataSpec = DataSpec.Builder()
                .setUri(Uri.parse(videoUrl))
                .setLength(videoLength)
                .build()
            // Reading through the caching data source is what stores the bytes: data already
            // cached is served from disk, and the rest is fetched and written to the cache as it
            // streams past.
            dataSource.open(dataSpec)
            
            val buffer = ByteArray(8192)
            var totalBytes = 0L
            var bytesRead: Int
            
            // Stops at videoLength or at end of data (-1), whichever comes first. A read may
            // return fewer than 8192 bytes, so totalBytes can land on any count.
            while (totalBytes < videoLength) {
                bytesRead = dataSource.read(buffer, 0, buffer.size)
                if (bytesRead == -1) break
                
                totalBytes += bytesRead
                // Fraction of the requested length, capped at 1, so 262144 of 524288 bytes gives
                // 0.5.
                val progress = (totalBytes.toFloat() / videoLength).coerceAtMost(1.0f)
                
                callback?.onProgress(progress)
                
                // Logs only when the running total lands exactly on a multiple of 512 KB, which
                // depends on read sizes adding up to that boundary.
                if (totalBytes % (512 * 1024) == 0L) {
                    log("HLS prefetch progress: ${(progress * 100).toInt()}% ($totalBytes bytes)")
                }
            }
            
            dataSource.close()
            log("HLS prefetch completed: $totalBytes bytes downloaded")
            callback?.onFinished(null)
        } catch (e: Exception) {
            // Closing here as well frees the cache lock on the spans being written, so a later
            // read of the same URL is not blocked by this failed attempt.
            dataSource.close()
            log("HLS prefetch failed: ${e.message}")
            callback?.onFinished(e)
        }
    }
    
    fun prefetchProgressive(videoUrl: String, videoLength: Long, callback: PrefetchCallback?) {
        log("Prefetching progressive video: $videoUrl")
        // Made before the try so that a failed open or read can close it, which frees its cache lock.
        val dataSource = cacheDataSourceFactory.createDataSource()
        try {
            
            val dataSpec = DataSpec.Builder()
                .setUri(Uri.parse(videoUrl))
                .setLength(videoLength)
                .build()
            // Opened with the requested length so the data source fetches only that many bytes.
            dataSource.open(dataSpec)
            
            val buffer = ByteArray(8192)
            var totalBytes = 0L
            var bytesRead: Int
            
            while (totalBytes < videoLength) {
                bytesRead = dataSource.read(buffer, 0, buffer.size)
                if (bytesRead == -1) break
                
                totalBytes += bytesRead
                // For example, 1048576 of 4194304 bytes read gives 0.25, which the log below shows
                // as 25%.
                val progress = (totalBytes.toFloat() / videoLength).coerceAtMost(1.0f)
                
                callback?.onProgress(progress)
                
                if (totalBytes % (512 * 1024) == 0L) {
                    log("Progressive prefetch progress: ${(progress * 100).toInt()}% ($totalBytes bytes)")
                }
            }
            
            dataSource.close()
            log("Progressive video prefetch completed: $totalBytes bytes")
            callback?.onFinished(null)
        } catch (e: Exception) {
            dataSource.close()
            log("Progressive video prefetch failed: ${e.message}")
            callback?.onFinished(e)
        }
    }
    
    /**
     * Returns at once; the download runs on the executor. The outer catch reports anything that
     * escapes the prefetch methods' own catch blocks, such as a close that throws inside them.
     */
    fun prefetchAsync(videoUrl: String, videoLength: Long, callback: PrefetchCallback?) {
        log("Starting prefetch for: $videoUrl, size: $videoLength bytes")
        executor.execute {
            try {
                if (isHlsUrl(videoUrl)) {
                    prefetchHls(videoUrl, videoLength, callback)
                } else {
                    prefetchProgressive(videoUrl, videoLength, callback)
                }
            } catch (e: Exception) {
                log("Prefetch failed for $videoUrl: ${e.message}")
                callback?.onFinished(e)
            }
        }
    }
    
    fun clearCache() {
        try {
            log("Clearing cache")
            // Removing every key empties the cache through the cache itself, which keeps its folder
            // and index files.
            cache.keys.forEach { cache.removeResource(it) }
            log("Cache cleared successfully")
        } catch (e: Exception) {
            log("Failed to clear cache: ${e.message}")
        }
    }
    
    /**
     * Runs only above 80 MB, which is below the evictor's 100 MB limit. It then drops the first
     * third of the keys in whatever order the key set iterates, which is not by recency: with 9
     * keys it removes 3, and with 2 keys it removes none.
     */
    fun cleanupMemory() {
        try {
            val currentSize = cache.getCacheSpace()
            log("Cleaning up cache due to low memory (current size: ${currentSize / 1024 / 1024}MB)")
            
            val maxCacheSize = 80L * 1024 * 1024 // 80MB
            
            if (currentSize > maxCacheSize) {
                val keysToRemove = cache.keys.take(cache.keys.size / 3)
                for (key in keysToRemove) {
                    try {
                        // A failure on one key is logged and skipped, so the remaining keys are
                        // still removed.
                        cache.removeResource(key)
                    } catch (e: Exception) {
                        log("Failed to remove cache key: $key - ${e.message}")
                    }
                }
                
                val newSize = cache.getCacheSpace()
                log("Cache cleanup: ${currentSize / 1024 / 1024}MB -> ${newSize / 1024 / 1024}MB")
            }
            
            // Only asks the runtime to collect garbage. It runs whether or not any keys were
            // removed.
            System.gc()
            log("Memory cleanup completed")
            
        } catch (e: Exception) {
            log("Failed to cleanup memory: ${e.message}")
        }
    }
}
