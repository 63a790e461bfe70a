/*
 * Serializable reject message carrying the common message fields plus a payload with the error
 * text and an optional code.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("reject")
internal data class DrareRaRejectMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: DrareRaRejectPayload
) : DrareRaRejectMessageType()
