/*
 * Builds the Android SDK instance on construction: it stores the config, creates the render
 * controller for the activity, wires a parent-mode PostMessenger to that controller's web view,
 * then attaches the messenger's client back to the controller. The order inside initialize
 * matters, because the messenger needs mWebView to exist and the final attach needs
 * mPostMessenger; both lateinit fields throw if read before then.
 */
package com.drarera.sdk

import androidx.activity.ComponentActivity
import unnamed.PostMessageClient

class DrareRaAndroidSdk(
  config: DrareRaSdkConfig,
  private val activity: ComponentActivity
) : DrareRaSdkBase() {
  lateinit var mWebView: RenderController
  internal lateinit var mPostMessenger: PostMessenger
  override fun getPlatform() = DrareRaSdkPlatform.Android
  init {
    initialize(config)
  }

  private fun initialize(config: DrareRaSdkConfig) {
    setConfig(config)
    createWebView(config)
    registerPostMessageHandlers(config)
    mWebView.attachClient(mPostMessenger.postMessageClient)
  }

  private fun createWebView(config: DrareRaSdkConfig) {
    mWebView = RenderController(activity, config, createEnvironment(config, null))
  }

  private fun registerPostMessageHandlers(config: DrareRaSdkConfig) {
    val handlers = this.getHandlers(config)
    val protocol = AppProtocol(
      versions = RampsScaleHolder.rampsScaleSet.versions,
      name = RampsScaleHolder.rampsScaleSet.name
    )
    val appMode = PostMessengerMode.PARENT
    val postMessageClient = PostMessageClient(mWebView.getWebView())

    // Handlers, if any, are registered only under the first supported protocol version, and a null
    // debug flag turns debug logging off.
    mPostMessenger = PostMessenger(
      appProtocol = protocol,
      mode = appMode,
      handlersByVersion = handlers?.let { mapOf(RampsScaleHolder.rampsScaleSet.versions.first() to it) },
      debugLogging = when (config) {
        is DrareRaSdkBuyConfig -> config.debug ?: false
      },
      versionCallback = { protocolVersion ->
        logger.info("SDK and widget are ready to exchange messages.", protocolVersion.appProtocolVersion)
      },
      postMessageClient = postMessageClient
    )
  }

  fun setMode(mode: RenderMode) {
    mWebView.render(mode)
  }
}
