package com.drarera.sdk

/**
 * The two supported render modes are an in-app dialog and an external browser tab.
 */
sealed class RenderOption : RenderMode() {
    object DialogOption : RenderOption()
    object ExternalBrowserOption : RenderOption()
}
