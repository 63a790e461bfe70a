package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire name "reject" stays fixed even if this class is renamed or moved.
 */
@Serializable
@SerialName("reject")
internal data class DrareRaRejectMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,
    val payload: DrareRaRejectPayload
) : DrareRaRejectMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
