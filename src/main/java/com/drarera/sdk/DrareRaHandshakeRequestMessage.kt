/*
 * Describes a handshake request carrying the sender's version and supported versions; the serial
 * name "__handshake" identifies it when encoded polymorphically.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field defaults to request, so callers may omit it.
 */
@Serializable
@SerialName("__handshake")
data class DrareRaHandshakeRequestMessage(
    @SerialName("type")
    val type: DrareRaMessageType? = DrareRaMessageType.request,

    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,

    val payload: DrareRaHandshakeRequestPayload
): DrareRaRequestMessageType()
