/*
 * Wraps two optional host callbacks in listener objects that subclasses share and may replace
 * after construction.
 */
package com.drarera.sdk

import handlers.ActionHandler.ConfigListener
import handlers.ActionHandler.ReadyListener

internal abstract class CallbackHolder(
    onAuthToken: ((payload: OnAuthTokenRequestPayload) -> Unit)? = null,
    onSwapsCustomerSetupComplete: (() -> Unit)? = null,
) {
    /**
     * Always non-null, even when no lambda was passed.
     */
    var onAuthToken: ConfigListener = ConfigListener(onAuthToken)
    var onSwapsCustomerSetupComplete: ReadyListener = ReadyListener(onSwapsCustomerSetupComplete)
}
