/*
 * Carries JSON messages between the SDK and a post-message client. Raw strings from the client are
 * decoded with a polymorphic Json that picks the subclass by its "action" field. Messages that
 * lack the SDK flag or carry another app name are dropped. Requests are answered by posting a
 * resolve or reject back through postMessageClient. Responses settle entries in pendingRequests by
 * correlationId. A handshake request sets negotiatedVersion, which starts at 1, picks the handler
 * set for later requests and is stamped on every outgoing reply.
 */
package com.drarera.sdk

import handlers.ActionHandler
import kotlin.random.Random
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import unnamed.PostMessageClient

internal class PostMessenger(
    private val appProtocol: AppProtocol,
    private val mode: PostMessengerMode,
    private val handlersByVersion: Map<Float, DrareRaHandlers>?,
    private val debugLogging: Boolean,
    private val versionCallback: ((AppProtocolProps) -> Unit)?,
    val postMessageClient: PostMessageClient,
) {
    /**
     * Set to true only after a handshake succeeds and its resolve has been posted.
     */
    private var protocolAccepted = false
    /**
     * Highest of the peer's supportedVersions that also appears in
     * DefaultScaleFactors.scaleFactors. It is echoed as version in the handshake resolve.
     */
    private var supportedVersion = 1f
    /**
     * Highest app version shared by the peer and appProtocol.versions. It is the key into
     * handlersByVersion and the version written on every reject and resolve.
     */
    private var negotiatedVersion = 1f
    private val pendingRequests = PendingRequests()
    /**
     * Ten characters, each drawn from the 36-symbol alphabet 0-9a-z.
     */
    private val instanceId = generateInstanceId()
    /**
     * With classDiscriminator "action", that field chooses the concrete subclass. With
     * ignoreUnknownKeys, extra fields are tolerated. With encodeDefaults, fields left at their
     * default values are still written out.
     */
    private val json = Json {
        classDiscriminator = "action"
        ignoreUnknownKeys = true
        encodeDefaults = true
        isLenient = true
        serializersModule = SerializersModule {
            // Only these request types can be decoded as DrareRaMessage. Any other action value
            // throws, and handleRawMessage catches and logs the error.
            polymorphic(DrareRaMessage::class) {
                subclass(DrareRaOnTransactionCompletedRequestMessage::class, DrareRaOnTransactionCompletedRequestMessage.serializer())
                subclass(DrareRaOnInitiateDepositRequestMessage::class, DrareRaOnInitiateDepositRequestMessage.serializer())
                subclass(DrareRaOnLoginRequestMessage::class, DrareRaOnLoginRequestMessage.serializer())
                subclass(DrareRaOnAuthTokenRequestMessage::class, DrareRaOnAuthTokenRequestMessage.serializer())
                subclass(DrareRaOnKmsWalletCreatedRequestMessage::class, DrareRaOnKmsWalletCreatedRequestMessage.serializer())
                subclass(DrareRaOnSwapsCustomerSetupCompleteRequestMessage::class, DrareRaOnSwapsCustomerSetupCompleteRequestMessage.serializer())
                subclass(DrareRaOnUnsupportedRegionRequestMessage::class, DrareRaOnUnsupportedRegionRequestMessage.serializer())
                subclass(DrareRaHandshakeRequestMessage::class, DrareRaHandshakeRequestMessage.serializer())
            }
            // Concrete types the resolve hierarchy can take when decoding and encoding.
            polymorphic(DrareRaResolveMessageType::class) {
                subclass(DrareRaResolveMessage::class, DrareRaResolveMessage.serializer())
                subclass(DrareRaHandshakeResolveMessage::class, DrareRaHandshakeResolveMessage.serializer())
                subclass(DrareRaOnInitiateDepositResolveMessage::class, DrareRaOnInitiateDepositResolveMessage.serializer())
                subclass(DrareRaOnTransactionCompletedResolveMessage::class, DrareRaOnTransactionCompletedResolveMessage.serializer())
                subclass(DrareRaOnLoginResolveMessage::class, DrareRaOnLoginResolveMessage.serializer())
                subclass(DrareRaOnKmsWalletCreatedResolveMessage::class, DrareRaOnKmsWalletCreatedResolveMessage.serializer())
                subclass(DrareRaOnUnsupportedRegionResolveMessage::class, DrareRaOnUnsupportedRegionResolveMessage.serializer())
                subclass(DrareRaOnSwapsCustomerSetupCompleteResolveMessage::class, DrareRaOnSwapsCustomerSetupCompleteResolveMessage.serializer())
                subclass(DrareRaOnAuthResolveMessage::class, DrareRaOnAuthResolveMessage.serializer())
            }
        }
    }

    /**
     * Registers the single entry point for incoming data, so every string the client delivers goes
     * through handleRawMessage.
     */
    init {
        postMessageClient.setMessageHandler { messageEvent ->
            handleRawMessage(messageEvent)
        }
    }

    /**
     * Null unless debugLogging is set, and every log call uses ?., so with logging off nothing is
     * logged.
     */
    private var logger: DrareRaSdkLogger? = if (debugLogging) DrareRaSdkLogger(ConsoleLogger()) else null

    /**
     * Both version searches must find a match; otherwise the peer gets a
     * ProtocolVersionNotSupported reject and the earlier versions stay in place. Example: with
     * peer supportedAppVersions [1, 2, 3] and appProtocol.versions [2, 3, 4], the common set is
     * {2, 3} and 3 is negotiated.
     */
    private fun handleProtocolMessage(requestMessage: DrareRaHandshakeRequestMessage) {
        val highestSupportedVersion = highestSupportedVersion(requestMessage.payload.supportedVersions)
        val highestCommonVersion = highestCommonVersion(requestMessage.payload.supportedAppVersions, appProtocol.versions)

        if (highestSupportedVersion === null || highestCommonVersion === null) {
            sendReject(
                requestMessage.correlationId,
                DrareRaRejectPayload(
                    "Protocol version not supported",
                    MessagingErrorCode.ProtocolVersionNotSupported,
                )
            )
            return
        }
        // State changes only after both lookups succeed, so a failed handshake never leaves one
        // version updated without the other.
        this.supportedVersion = highestSupportedVersion
        this.negotiatedVersion = highestCommonVersion

        // negotiatedVersion is already updated here, so the handshake resolve itself goes out
        // stamped with the new version.
        sendResolve(
            requestMessage.correlationId,
            DrareRaHandshakeResolvePayload(
                version = supportedVersion,
                appVersion = negotiatedVersion,
            )
        )
        this.protocolAccepted = true
        // The callback fires after the resolve is posted, and receives only the negotiated app
        // version.
        this.versionCallback?.invoke(
            AppProtocolProps(
                this.negotiatedVersion
            )
        )
    }

    /*
     * Given two lists of versions, one for supported and one for requested, returns the highest common version.
     */
    private fun highestCommonVersion(supportedVersions: List<Float>, requestedVersions: List<Float>): Float? {
        // intersect keeps the order of the first list, so sorting is needed before taking the last
        // element. An empty intersection yields null. Example: [2, 1] with {1, 2} gives [2, 1],
        // which sorts to [1, 2] and returns 2. Floats are compared exactly.
        return supportedVersions.intersect(requestedVersions.toSet())
            .sorted()
            .lastOrNull()
    }

    private fun highestSupportedVersion(supportedVersions: List<Float>): Float? {
        // Same search as highestCommonVersion, run against DefaultScaleFactors.scaleFactors
        // instead of the app's versions.
        return supportedVersions.intersect(DefaultScaleFactors.scaleFactors.toSet())
            .sorted()
            .lastOrNull()
    }

    private fun generateInstanceId(): String {
        val chars = ('0'..'9') + ('a'..'z')
        return (1..10)
            .map { chars[Random.nextInt(chars.size)] }
            .joinToString("")
    }

    // Picks the handler registered for the negotiated version that matches the request type.
    private fun getHandler(
        handlersByVersion: Map<Float, DrareRaHandlers>?,
        version: Float,
        requestMessage: DrareRaRequestMessageType,
    ): ActionHandler {
        // A null map, or no entry for the given version, falls back to ActionHandler.Missing().
        val handlers = handlersByVersion?.get(version) ?: return ActionHandler.Missing()
        // Handshake requests never reach this point, because handleRequest deals with them first;
        // they would fall to else.
        return when (requestMessage) {
            is DrareRaOnAuthTokenRequestMessage -> handlers.onAuthToken
            is DrareRaOnSwapsCustomerSetupCompleteRequestMessage -> handlers.onSwapsCustomerSetupComplete
            is DrareRaOnUnsupportedRegionRequestMessage -> handlers.onUnsupportedRegion
            is DrareRaOnKmsWalletCreatedRequestMessage -> handlers.onKmsWalletCreated
            is DrareRaOnLoginRequestMessage -> handlers.onLogin
            is DrareRaOnInitiateDepositRequestMessage -> handlers.onInitiateDeposit
            is DrareRaOnTransactionCompletedRequestMessage -> handlers.onTransactionCompleted
            else -> ActionHandler.Missing()
        }
    }

    /**
     * Decode failures, including unregistered actions, are only logged. No reply is possible
     * because no correlationId has been read.
     */
    private fun handleRawMessage(rawMessage: String) {
        try {
            val message = json.decodeFromString(DrareRaMessage.serializer(), rawMessage)

            // Messages with drareraSdk false or another app name are dropped silently.
            if (!message.isValidFor(appProtocol.name)) {
                return
            }

            // Anything that is neither a request nor a response is logged and otherwise ignored.
            if (message is DrareRaRequestMessageType) {
                handleRequest(message)
            } else if (message is DrareRaResponseMessage) {
                handleResponse(message)
            } else {
                logger?.error("Received unknown message type: $rawMessage")
            }
        } catch (e: Throwable) {
            logger?.error("Failed to deserialize message: $rawMessage, error: ${e.message}")
        }
    }

    /**
     * The outer catch also covers failures while encoding or posting a reply. Those are logged,
     * and the peer receives nothing.
     */
    private fun handleRequest(requestMessage: DrareRaRequestMessageType) {
        logger?.info("Received request message: $requestMessage")
        try {
            // The handshake skips handler lookup, since it is what sets the version that lookup
            // uses.
            if (requestMessage is DrareRaHandshakeRequestMessage) {
                handleProtocolMessage(requestMessage)
                return
            }
            // Before any handshake, this looks up the handlers registered under version 1.
            val handler = getHandler(handlersByVersion, negotiatedVersion, requestMessage)
            if (requestMessage is DrareRaOnInitiateDepositRequestMessage) {
                // If the registered handler is not a ResultListener, the request returns here
                // without any resolve or reject.
                val actionHandler = handler as? ActionHandler.ResultListener ?: return
                // A handler of the right kind with no callback is answered with
                // NoHandlerForAction.
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }

                // A null result is turned into a MessagingError thrown inside this try. It is
                // therefore reported like a handler exception, through rejectWithError with the
                // ErrorHandlingAction code.
                val resultData = try {
                    actionHandler.callback?.invoke(requestMessage.payload)
                        ?: throw MessagingError("No deposit ID returned",
                                MessagingErrorCode.NoDepositIdReturnedFromOnInitiateDepositHandler)
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                // Only depositId from the handler's result is sent back to the peer.
                val responsePayload = OnInitiateDepositResponsePayload(depositId = resultData.depositId)
                sendResolve(requestMessage.correlationId, responsePayload)
            } else if (requestMessage is DrareRaOnKmsWalletCreatedRequestMessage) {
                // The remaining branches follow one pattern. Each casts to its expected handler
                // kind, silently returns on a mismatch and rejects as not implemented when the
                // callback is null. A throwing callback leads to a reject carrying the error, and
                // otherwise a resolve goes out with no payload.
                val actionHandler = handler as? ActionHandler.FailureListener ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke()
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else if (requestMessage is DrareRaOnAuthTokenRequestMessage) {
                val actionHandler = handler as? ActionHandler.ConfigListener ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke(requestMessage.payload)
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else if (requestMessage is DrareRaOnLoginRequestMessage) {
                val actionHandler = handler as? ActionHandler.MessageListener ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke(requestMessage.payload)
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else if (requestMessage is DrareRaOnUnsupportedRegionRequestMessage) {
                val actionHandler = handler as? ActionHandler.ReadyCallback ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke()
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else if (requestMessage is DrareRaOnSwapsCustomerSetupCompleteRequestMessage) {
                val actionHandler = handler as? ActionHandler.ReadyListener ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke()
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else if (requestMessage is DrareRaOnTransactionCompletedRequestMessage) {
                val actionHandler = handler as? ActionHandler.LogListener ?: return
                if (actionHandler.callback === null) {
                    rejectNotImplemented(requestMessage)
                    return
                }
                try {
                    actionHandler.callback.invoke(requestMessage.payload)
                } catch (error: Throwable) {
                    rejectWithError(requestMessage, error)
                    return
                }
                sendResolve(requestMessage.correlationId)
            } else {
                // Request types with no branch above get a NoHandlerForAction reject.
                rejectNotImplemented(requestMessage)
            }
        } catch (e: Throwable) {
            logger?.error("Error handling request message: ${e.message}")
        }
    }

    /**
     * Example: a handler that throws with message "boom" produces "Error while handling given
     * action. Error: boom" under ErrorHandlingAction.
     */
    private fun rejectWithError(message: DrareRaRequestMessageType, err: Throwable) {
        sendReject(
            message.correlationId,
            DrareRaRejectPayload(
                message = "Error while handling given action. Error: ${err.message}",
                code = MessagingErrorCode.ErrorHandlingAction
            )
        )
    }

    private fun rejectNotImplemented(message: DrareRaRequestMessageType) {
        sendReject(
            message.correlationId,
            DrareRaRejectPayload(
                message = "Handler specified is not implemented.",
                code = MessagingErrorCode.NoHandlerForAction
            )
        )
    }

    /**
     * A response whose correlationId is not pending is logged and then dropped.
     */
    private fun handleResponse(message: DrareRaResponseMessage) {
        logger?.info("Received response message: $message")
        if (this.pendingRequests.hasPending(message.correlationId)) {
            when (message) {
                is DrareRaResolveMessage -> {
                    this.pendingRequests.completePending(message.correlationId, message.getPayload())
                }
                is DrareRaRejectMessage -> {
                    // Only the reject's message text is kept; its code is replaced by
                    // UnknownError.
                    val error = MessagingError(message.payload.message, MessagingErrorCode.UnknownError)
                    this.pendingRequests.failPending(message.correlationId, error)
                }
                else -> {
                    // Any other response subtype fails the pending request, so the waiting side is
                    // still settled.
                    val error = MessagingError("Unknown message type", MessagingErrorCode.UnknownError)
                    this.pendingRequests.failPending(message.correlationId, error)
                }
            }
        }
    }

    /**
     * Outgoing rejects set drareraSdk to true and use appProtocol.name, the same two fields that
     * isValidFor checks on incoming messages.
     */
    private fun sendReject(correlationId: String, payload: DrareRaRejectPayload) {
        val rejectMessage = DrareRaRejectMessage(
            type = DrareRaMessageType.reject,
            version = negotiatedVersion,
            appName = appProtocol.name,
            correlationId = correlationId,
            drareraSdk = true,
            payload = payload,
        )
        logger?.info("Sending reject message: $rejectMessage")
        val encodedData = json.encodeToString(DrareRaRejectMessage.serializer(), rejectMessage)
        postMessageClient.postMessage(encodedData)
    }

    /**
     * payload defaults to null for actions that report only success.
     */
    private fun sendResolve(
        correlationId: String,
        payload: DrareRaResolvePayload? = null,
    ) {
        val resolveMessage = DrareRaResolveMessage(
            type = DrareRaMessageType.resolve,
            version = negotiatedVersion,
            appName = appProtocol.name,
            correlationId = correlationId,
            drareraSdk = true,
            payload = payload
        )

        logger?.info("Sending resolve message: $resolveMessage")
        val encodedData = json.encodeToString(DrareRaResolveMessage.serializer(), resolveMessage)
        postMessageClient.postMessage(encodedData)
    }

    /**
     * A message is accepted only when both the SDK flag is set and the app name matches exactly.
     */
    private fun DrareRaMessage.isValidFor(validAppName: String): Boolean =
        drareraSdk && appName == validAppName
}
