package com.drarera.sdk

import listeners.Listeners.ConfigListener
import listeners.Listeners.ReadyListener

internal abstract class CallbackHolder(
    onUrlSigningRequested: ((url: String) -> Unit)? = null,
    onLoaded: (() -> Unit)? = null,
) {
    /**
     * Listeners always exist, even for null callbacks; being var, they can be replaced.
     */
    var configListener: ConfigListener = ConfigListener(onUrlSigningRequested)
    var readyListener: ReadyListener = ReadyListener(onLoaded)
}
