package handlers

import com.drarera.sdk.OnAuthTokenRequestPayload
import com.drarera.sdk.OnInitiateDepositRequestPayload
import com.drarera.sdk.OnInitiateDepositResponsePayload
import com.drarera.sdk.OnLoginRequestPayload
import com.drarera.sdk.OnTransactionCompletedRequestPayload

/**
 * The handler PostMessenger finds for a widget request: one listener kind per request, each
 * holding the app's callback (which may be null), or Missing when none is registered.
 */
sealed class ActionHandler {
    class Missing : ActionHandler()
    class ConfigListener(val callback: ((OnAuthTokenRequestPayload) -> Unit)?) : ActionHandler()
    class ReadyListener(val callback: (() -> Unit)?) : ActionHandler()
    class ReadyCallback(val callback: (() -> Unit)?) : ActionHandler()
    class FailureListener(val callback: (() -> Unit)?) : ActionHandler()
    class MessageListener(val callback: ((OnLoginRequestPayload) -> Unit)?) : ActionHandler()
    class ResultListener(
        val callback: ((OnInitiateDepositRequestPayload) -> OnInitiateDepositResponsePayload?)?
    ) : ActionHandler()
    class LogListener(val callback: ((OnTransactionCompletedRequestPayload) -> Unit)?) : ActionHandler()
}
