/*
 * Defines the serializable login request message, which adds an OnLoginRequestPayload to the
 * request fields it overrides from DrareRaRequestMessageType.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("onLogin")
data class DrareRaOnLoginRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: OnLoginRequestPayload
): DrareRaRequestMessageType()
