/*
 * Shows the widget page for a config either inside a WebView or in a Custom Tab. At construction
 * it builds the page URL and registers an activity-result launcher. attachClient then configures
 * the WebView, binds the PostMessageClient as a JavaScript interface and loads the URL, and render
 * places the WebView in a full-screen dialog or opens the URL in a browser tab. Permission
 * requests and in-WebView navigation are allowed only for the page's own scheme, host and port,
 * and file choosing goes through the launcher, which hands the picked file back to the page.
 */
package com.drarera.sdk

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.view.Window
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent

import unnamed.PostMessageClient

class RenderController(
    private val activity: ComponentActivity,
    private var config: DrareRaSdkConfig,
    private val environment: DrareRaEnvironmentWithOptions
) {
    private var dialog: Dialog? = null
    private val logger = DrareRaSdkLogger(ConsoleLogger())
    private val url = UrlBuilder.buildUrl(config, false, environment.environment)
    private val webView: WebView = WebView(activity)
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * registerForActivityResult must run before the activity reaches STARTED or AndroidX throws,
     * so the controller has to be built early, for example in onCreate.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onActivityResult(result)
        }

    /**
     * The page's pending file request is always answered. An OK result with a data URI sends a
     * one-element array, and a cancelled or empty result sends null. The callback is then cleared
     * so a later result cannot reach an old request.
     */
    private fun onActivityResult(result: ActivityResult) {
        val intent = result.data
        if (intent != null && intent.data != null && result.resultCode == android.app.Activity.RESULT_OK) {
            val data = intent.data
            filePathCallback?.onReceiveValue(arrayOf(data!!))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }

    private fun onDialogDismissed(di: DialogInterface) {
    }

    private fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    /**
     * Origins match only when scheme and host agree ignoring case and the ports are equal; Uri
     * reports an omitted port as -1, so a URL that writes out the default port does not match one
     * that leaves it out.
     */
    private fun isPageOrigin(origin: Uri?, pageUrl: String): Boolean {
        if (origin == null) return false
        val page = Uri.parse(pageUrl)
        return origin.scheme.equals(page.scheme, ignoreCase = true) &&
            origin.host.equals(page.host, ignoreCase = true) &&
            origin.port == page.port
    }

    fun getWebView(): WebView {
        return webView
    }

    fun attachClient(client: PostMessageClient) {
        loadPage(url, client)
    }

    fun loadPage(url: String, client: PostMessageClient) {
        // JavaScript and DOM storage are on for the widget, file URLs are blocked, and content
        // URIs stay allowed.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = true

        webView.webViewClient = PostMessageWebViewClient(client)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onPermissionRequest(request: PermissionRequest) {
                // This compares with the url argument of loadPage, which shadows the property; all
                // resources the request asks for are granted at once, but only for that origin.
                if (isPageOrigin(request.origin, url)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // The callback is stored before launching so onActivityResult can answer it; if no
                // activity handles the chooser intent, the callback is dropped and false tells the
                // WebView that no chooser opened.
                setFilePathCallback(filePathCallback)
                val intent = fileChooserParams.createIntent()
                return try {
                    launcher.launch(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    setFilePathCallback(null)
                    false
                }
            }
        }
        // The interface is added before loadUrl so the first page already sees it under this name.
        webView.addJavascriptInterface(client, "AndroidPostMessageClient")
        webView.loadUrl(url)
        // This switch is static on WebView, so it applies to every WebView in the app; it is on
        // only when a buy config has debug set to true, and null counts as off.
        WebView.setWebContentsDebuggingEnabled((config as? DrareRaSdkBuyConfig)?.debug == true)
    }

    inner class PostMessageWebViewClient(private val client: PostMessageClient) : WebViewClient() {
        // Only the widget's own origin loads here, where pages get the JavaScript bridge; a link
        // to another origin opens in the browser.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL is blocked. Returning false lets the WebView load
            // same-origin pages itself, while true keeps the WebView from loading anything else,
            // even when no app could open it.
            val target = request?.url ?: return true
            if (isPageOrigin(target, url)) return false
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, target))
            } catch (e: ActivityNotFoundException) {
                logger.error("No browser found to handle the URL")
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Signals the client after every finished page load, not only the first.
            client.onPageLoaded()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    fun render(mode: RenderMode) {
        when (mode) {
            RenderOption.DialogOption -> {
                // A WebView can have only one parent, so it must not already be attached elsewhere
                // when the dialog takes it as content.
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(webView)
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                dialog.setOnDismissListener {
                    onDialogDismissed(it)
                }
                this.dialog = dialog
                dialog.show()
            }


            RenderOption.ExternalBrowserOption -> {
                // This path opens the URL in a Custom Tab and leaves the WebView and its
                // JavaScript bridge unused.
                val intent = CustomTabsIntent.Builder().build()
                val uri = android.net.Uri.parse(url)
                var canResolve = true

                // Checking for a handler first avoids the ActivityNotFoundException that launchUrl
                // would throw when no browser is installed.
                if (intent.intent.resolveActivity(activity.packageManager) == null) {
                    canResolve = false;
                }

                if (canResolve) {
                    intent.launchUrl(activity, uri)
                } else {
                    logger.error("No browser found to handle the URL")
                }
            }
            else -> {
                // RenderMode subclasses other than the two RenderOption objects end here and are
                // only logged.
                logger.error("Invalid rendering option:", mode)
            }
        }
    }
}
