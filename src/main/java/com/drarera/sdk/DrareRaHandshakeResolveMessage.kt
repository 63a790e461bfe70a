/*
 * Models a handshake reply with the same envelope fields as the request, plus a resolve payload.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the request, type has no default here and may be null.
 */
@Serializable
data class DrareRaHandshakeResolveMessage(
    @SerialName("type")
    val type: DrareRaMessageType?,

    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,

    val payload: DrareRaHandshakeResolvePayload
): DrareRaResolveMessageType()
