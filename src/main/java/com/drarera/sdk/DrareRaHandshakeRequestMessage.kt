package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic name is "__handshake"; type defaults to request, so senders may omit it.
 */
@Serializable
@SerialName("__handshake")
data class DrareRaHandshakeRequestMessage(
    @SerialName("type")
    val type: DrareRaMessageType? = DrareRaMessageType.request,

    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,

    val payload: DrareRaHandshakeRequestPayload
): DrareRaRequestMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
