package unnamed

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The message channel between the SDK and the widget page. The WebView adds this object as the
 * JavaScript interface "AndroidPostMessageClient": the page hands each message (a JSON string) to
 * receiveMessage, and postMessage posts a message into the page with window.postMessage. Messages
 * posted before the page has loaded are held until onPageLoaded.
 */
class PostMessageClient(private val webView: WebView) {
    private var messageHandler: ((String) -> Unit)? = null
    private var pageLoaded = false
    private val heldMessages = mutableListOf<String>()

    fun setMessageHandler(handler: (String) -> Unit) {
        messageHandler = handler
    }

    fun postMessage(json: String) {
        if (!pageLoaded) {
            heldMessages.add(json)
            return
        }
        webView.evaluateJavascript("window.postMessage($json, \"*\");", null)
    }

    fun onPageLoaded() {
        pageLoaded = true
        heldMessages.toList().also { heldMessages.clear() }.forEach { postMessage(it) }
    }

    /**
     * Called by the page on the WebView's JavaBridge thread; the handler runs on the WebView's
     * thread, where postMessage may touch the WebView.
     */
    @JavascriptInterface
    fun receiveMessage(message: String) {
        webView.post { messageHandler?.invoke(message) }
    }
}
