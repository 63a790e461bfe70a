/*
 * Serializable request message carrying an OnAuthTokenRequestPayload alongside the header fields
 * its parent type declares.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "onAuthToken")
data class DrareRaOnAuthTokenRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: OnAuthTokenRequestPayload
) : DrareRaRequestMessageType()
