/*
 * Embeds a managed player's Android view in a full-size FrameLayout for Flutter, finding the
 * player by the "playerId" entry in the creation arguments. If that entry is not an Int, or the
 * manager has no player with that id, a centred white-on-black message is shown instead. Disposal
 * marks the view as disposed and removes the container's children 300 ms later.
 */
package app.fenrotra

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.flutter.plugin.platform.PlatformView

class VideoPlayerPlatformView(
    private val context: Context,
    private val manager: VideoPlayerManager,
    args: Any?
) : PlatformView {

    /**
     * This is null when the arguments hold no Int "playerId"; attachPlayerView is only called when
     * it is non-null, which is why it can use !!.
     */
    private val playerId: Int?
    private val container: FrameLayout
    /**
     * Set only by dispose; once it is true, attachPlayerView attaches nothing.
     */
    @Volatile
    private var disposed = false

    init {
        log("Creating platform view")
        val params = args as? Map<*, *>
        playerId = params?.get("playerId") as? Int

        container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        if (playerId != null) {
            log("Setting up view for player $playerId")
            attachPlayerView()
        } else {
            log("Invalid arguments")
            container.addView(createMessageView("Invalid arguments"))
        }
    }

    override fun getView(): View {
        return container
    }

    private fun attachPlayerView() {
        if (disposed) {
            log("Cannot setup player view - already disposed")
            return
        }
        val player = manager.getPlayer(playerId!!)
        if (player != null) {
            val playerView = player.getView()
            // An Android view can have only one parent, so the player view is taken off any
            // earlier container, such as another platform view for the same id, before addView is
            // called, which would otherwise throw.
            val parent = playerView.parent
            if (parent is ViewGroup) {
                parent.removeView(playerView)
            }
            container.addView(playerView)
            log("Player view added to container for player $playerId")
        } else {
            log("Player $playerId not found")
            container.addView(createMessageView("Player not found"))
        }
    }

    private fun createMessageView(message: String): View {
        return TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            gravity = Gravity.CENTER
        }
    }

    private fun log(message: String) {
        Log.d("VideoPlayerPlatformView", message)
    }

    override fun dispose() {
        log("Platform view disposed for player $playerId")
        disposed = true

        container.postDelayed({
            removeChildViews()
        }, 300)
    }

    private fun removeChildViews() {
        // Guard against the container being detached by the time this runs.
        try {
            // Removal is skipped when the container has no window token or no children; children
            // are removed from the last index down, so the remaining indexes stay valid.
            if (container.windowToken == null || container.childCount == 0) {
                log("Container already detached or empty, skipping view removal")
                return
            }
            val childCount = container.childCount
            for (i in childCount - 1 downTo 0) {
                container.removeViewAt(i)
            }
            log("Removed $childCount child views from container for player $playerId")
        } catch (e: Exception) {
            log("Error removing views during dispose: ${e.message}")
        }
    }
}
