package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the request message, type has no default, so it must be passed, possibly as null.
 */
@Serializable
data class DrareRaHandshakeResolveMessage(
    @SerialName("type")
    val type: DrareRaMessageType?,

    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,

    val payload: DrareRaHandshakeResolvePayload
): DrareRaResolveMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
