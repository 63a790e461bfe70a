/*
 * Routes Flutter method calls on "simple_video_player_channel/methods" to a player manager
 * (playback control) and to the VideoCacheManager singleton (prefetch and cache queries), and
 * registers a platform view factory built on that same manager. onAttachedToEngine must run before
 * anything else, because it sets the lateinit fields that every handler reads. Each private
 * handler reads typed arguments from the call and replies INVALID_ARGS when a required one is
 * missing. Otherwise it calls the manager or the cache and replies once. Any exception a handler
 * throws becomes an "ERROR" reply in onMethodCall. onDetachedFromEngine unhooks the handler and
 * releases every player.
 */
package app.fenrotra

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StandardMessageCodec

class VideoPlayerPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * All three are set only in onAttachedToEngine; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var manager: VideoPlayerManager
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The application context, not an activity, is what every handler passes to
        // VideoCacheManager.getInstance.
        context = flutterPluginBinding.applicationContext
        // The methods channel is this name plus "/methods", while the view factory is registered
        // under the bare name, so the Dart side must use both strings exactly.
        val channel = "simple_video_player_channel"

        // 创建主通道（用于全局方法调用）
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "$channel/methods")
        methodChannel.setMethodCallHandler(this)

        // 初始化视频播放器管理器
        manager = VideoPlayerManager(context, flutterPluginBinding.binaryMessenger)

        // 注册平台视图工厂
        val platformViewFactory = VideoPlayerPlatformViewFactory(manager, StandardMessageCodec.INSTANCE)

        // The factory holds the same manager instance that the method handlers use.
        flutterPluginBinding.platformViewRegistry.registerViewFactory("simple_video_player_channel", platformViewFactory)
    }

    /**
     * Each branch must reply exactly once; handlers do so either through result.success or by
     * returning result.error from the argument checks.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            when (call.method) {
                "prefetchVideo" -> {
                    prefetchVideo(call, result)
                }
                "prefetchFirstFrame" -> {
                    prefetchFirstFrame(call, result)
                }
                "seekTo" -> {
                    this.seekTo(call, result)
                }
                "isVideoCached" -> {
                    this.isVideoCached(call, result)
                }
                "clearCache" -> {
                    this.clearCache(result)
                }
                "getCacheInfo" -> {
                    this.getCacheInfo(call, result)
                }
                "getCacheSize" -> {
                    this.getCacheSize(result)
                }
                // 视频播放器控制方法
                "play" -> {
                    this.play(call, result)
                }
                "stop" -> {
                    this.stop(call, result)
                }
                "pause" -> {
                    this.pause(call, result)
                }
                "cleanupWhenMemoryLow" -> {
                    this.cleanupWhenMemoryLow(result)
                }
                "setPlaybackSpeed" -> {
                    this.setPlaybackSpeed(call, result)
                }
                "setVolume" -> {
                    this.setVolume(call, result)
                }
                "createPlayer" -> {
                    createPlayer(call, result)
                }
                "destroyPlayer" -> {
                    destroyPlayer(call, result)
                }
                "getState" -> {
                    getState(call, result)
                }
                "setLoop" -> {
                    setLoop(call, result)
                }
                else -> {
                    // Method names not listed here get notImplemented rather than an error.
                    result.notImplemented()
                }
            }
        } catch (e: Exception) {
            // e.message may be null, in which case the error reply carries no message.
            result.error("ERROR", e.message, null)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed before releasing players, so no new call reaches the manager
        // while it is being torn down.
        methodChannel.setMethodCallHandler(null)
        manager.releaseAllPlayers()
    }

    private fun prefetchVideo(call: MethodCall, result: Result) {
        // result.error returns Unit, so "?: return result.error(...)" replies and leaves the
        // method in one step; the same pattern guards every required argument below.
        val videoUrl = call.argument<String>("videoUrl") ?: return result.error("INVALID_ARGS", "videoUrl required", null)
        // If prefetchSize is absent it defaults to 2 * 1024 * 1024 = 2,097,152 bytes; it is
        // widened to Long for the cache call.
        val prefetchSize = call.argument<Int>("prefetchSize") ?: (2 * 1024 * 1024) // 默认2MB
        
        // The callback only logs; neither progress nor failure reaches Dart.
        VideoCacheManager.getInstance(context).prefetchAsync(videoUrl, prefetchSize.toLong(), object : VideoCacheManager.PrefetchCallback {
            override fun onProgress(percent: Float) {
                // percent is read as a fraction and truncated, so 0.427 logs "42%" and 0.999 logs
                // "99%".
                Log.d("VideoPrefetch", "Progress: ${(percent * 100).toInt()}%")
            }
            
            override fun onFinished(error: Exception?) {
                if (error != null) {
                    Log.e("VideoPrefetch", "Failed: ${error.message}")
                } else {
                    Log.d("VideoPrefetch", "Completed: $videoUrl")
                }
            }
        })
        
        // The reply is true no matter how the prefetch ends, and it is sent without waiting for
        // onFinished.
        result.success(true)
    }
    
    private fun prefetchFirstFrame(call: MethodCall, result: Result) {
        val videoUrl = call.argument<String>("videoUrl") ?: return result.error("INVALID_ARGS", "videoUrl required", null)
        
        VideoCacheManager.getInstance(context).prefetchFirstFrame(videoUrl, object : VideoCacheManager.PrefetchCallback {
            override fun onProgress(percent: Float) {
                Log.d("FirstFramePrefetch", "Progress: ${(percent * 100).toInt()}%")
            }
            
            override fun onFinished(error: Exception?) {
                if (error != null) {
                    Log.e("FirstFramePrefetch", "Failed: ${error.message}")
                } else {
                    Log.d("FirstFramePrefetch", "Completed: $videoUrl")
                }
            }
        })
        
        result.success(true)
    }
    
    private fun seekTo(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        val position = call.argument<Double>("position") ?: return result.error("INVALID_ARGS", "position required", null)
        
        // position is passed through as a Double unchanged; its unit is whatever seekPlayer
        // expects.
        manager.seekPlayer(playerId, position)
        result.success(null)
    }
    
    private fun isVideoCached(call: MethodCall, result: Result) {
        val videoUrl = call.argument<String>("videoUrl") ?: return result.error("INVALID_ARGS", "videoUrl required", null)
        val isCached = VideoCacheManager.getInstance(context).isVideoCached(videoUrl)
        // Replies with the Boolean from the cache manager.
        result.success(isCached)
    }
    
    private fun clearCache(result: Result) {
        VideoCacheManager.getInstance(context).clearCache()
        result.success(null)
    }
    
    private fun getCacheInfo(call: MethodCall, result: Result) {
        val videoUrl = call.argument<String>("videoUrl") ?: return result.error("INVALID_ARGS", "videoUrl required", null)
        val info = VideoCacheManager.getInstance(context).getCacheInfo(videoUrl)
        // Only the number of cache keys is sent, not the keys themselves.
        result.success(mapOf(
            "videoUrl" to info.videoUrl,
            "isCached" to info.isCached,
            "cachedBytes" to info.cachedBytes,
            "totalCacheSize" to info.totalCacheSize,
            "availableSpace" to info.availableSpace,
            "cacheKeyCount" to info.cacheKeys.size
        ))
    }
    
    private fun getCacheSize(result: Result) {
        val size = VideoCacheManager.getInstance(context).getTotalCacheSize()
        result.success(size)
    }

    // ========== 视频播放器控制方法实现 ==========
    
    private fun play(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        // 调用视频播放器管理器的播放方法
        manager.playPlayer(playerId)
        result.success(null)
    }
    
    private fun stop(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        // 调用视频播放器管理器的停止方法
        manager.stopPlayer(playerId)
        result.success(null)
    }
    
    private fun pause(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        // 调用视频播放器管理器的暂停方法
        manager.pausePlayer(playerId)
        result.success(null)
    }
    
    private fun cleanupWhenMemoryLow(result: Result) {
        // 调用视频缓存管理器的内存清理方法
        VideoCacheManager.getInstance(context).cleanupMemory()
        result.success(null)
    }
    
    private fun setPlaybackSpeed(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        val speed = call.argument<Double>("speed") ?: return result.error("INVALID_ARGS", "speed required", null)
        // 调用视频播放器管理器的设置播放速度方法
        manager.setPlayerPlaybackSpeed(playerId, speed)
        result.success(null)
    }
    
    private fun setVolume(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        val volume = call.argument<Double>("volume") ?: return result.error("INVALID_ARGS", "volume required", null)
        // 调用视频播放器管理器的设置音量方法
        manager.setPlayerVolume(playerId, volume)
        result.success(null)
    }

    /**
     * 创建播放器
     */
    private fun createPlayer(call: MethodCall, result: Result) {
        val videoUrl = call.argument<String>("videoUrl") ?: return result.error("INVALID_ARGS", "videoUrl required", null)
        // Unlike the other player calls, only videoUrl is required; autoPlay and loop default to
        // false, and volume and playbackSpeed default to 1.0.
        val autoPlay = call.argument<Boolean>("autoPlay") ?: false
        val loop = call.argument<Boolean>("loop") ?: false
        val volume = call.argument<Double>("volume") ?: 1.0
        val playbackSpeed = call.argument<Double>("playbackSpeed") ?: 1.0
        
        val id = manager.createPlayer(videoUrl, autoPlay, loop, volume, playbackSpeed)
        // The id returned here is the playerId that every other player call expects.
        result.success(id)
    }

    /**
     * 删除播放器
     */
    private fun destroyPlayer(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        manager.destroyPlayer(playerId)
        result.success(null)
    }

    /**
     * 获取播放器状态信息
     */
    private fun getState(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        val state = manager.getPlayerState(playerId)
        // The state is sent as is, so it must be a type that the channel's standard codec can
        // encode.
        result.success(state)
    }

    /**
     * 设置是否循环播放
     */
    private fun setLoop(call: MethodCall, result: Result) {
        val playerId = call.argument<Int>("playerId") ?: return result.error("INVALID_ARGS", "playerId required", null)
        // Here loop is required, whereas createPlayer falls back to false when it is missing.
        val loop = call.argument<Boolean>("loop") ?: return result.error("INVALID_ARGS", "loop required", null)
        
        // 调用视频播放器管理器的设置循环播放方法
        manager.setPlayerLoop(playerId, loop)
        result.success(null)
    }


}
