package com.drarera.sdk

import handlers.ActionHandler.ConfigListener
import handlers.ActionHandler.ReadyListener

internal abstract class CallbackHolder(
    onUrlSigningRequested: ((payload: OnAuthTokenRequestPayload) -> Unit)? = null,
    onLoaded: (() -> Unit)? = null,
) {
    /**
     * Listeners always exist, even for null callbacks; being var, they can be replaced.
     */
    var configListener: ConfigListener = ConfigListener(onUrlSigningRequested)
    var readyListener: ReadyListener = ReadyListener(onLoaded)
}
