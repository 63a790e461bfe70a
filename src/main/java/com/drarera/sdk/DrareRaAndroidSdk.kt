package com.drarera.sdk

import androidx.activity.ComponentActivity
import unnamed.PostMessageClient

actual class DrareRaAndroidSdk actual constructor(
  config: DrareRaSdkConfig,
  private val activity: ComponentActivity
) : DrareRaSdkBase() {
  lateinit var mWebView: RenderController
  lateinit var mPostMessenger: PostMessenger
  actual override val platform = DrareRaSdkPlatform.Android
  private val logger = DrareRaSdkLogger(ConsoleLogger())
  init {
    initialize(config)
  }

  /**
   * Order matters: PostMessageClient wraps mWebView.webView, and the receiver needs
   * mPostMessenger, so reordering hits uninitialized lateinit properties.
   */
  private fun initialize(config: DrareRaSdkConfig) {
    setConfig(config)
    createWebView(config)
    registerPostMessageHandlers(config)
    mWebView.attachMessageReceiver(mPostMessenger.messageReceiver())
  }

  private fun createWebView(config: DrareRaSdkConfig) {
    mWebView = RenderController(activity, config, createEnvironment(config, null))
  }

  override fun registerPostMessageHandlers(config: DrareRaSdkConfig) {
    val handlers = this.getHandlers(config)
    val protocol = AppProtocol(
      versions = RampsScaleHolder.rampsScaleSet.supportedVersions(),
      version = RampsScaleHolder.rampsScaleSet.currentVersion()
    )
    val appMode = PostMessengerMode.PARENT
    val postMessageClient = PostMessageClient(mWebView.webView)

    mPostMessenger = PostMessenger(
      protocol = protocol,
      mode = appMode,
      registerConfig = handlers?.let { mapOf(RampsScaleHolder.rampsScaleSet.supportedVersions().first() to it) },
      isDebug = when (config) {
        is DrareRaSdkBuyConfig -> config.debug ?: false
      },
      onHandshakeComplete = { (protocolVersion) ->
        logger.log("SDK and widget are ready to exchange messages.", protocolVersion)
      },
      postMessageClient = postMessageClient
    )
  }

  fun setMode(mode: RenderMode) {
    mWebView.render(mode)
  }
}
