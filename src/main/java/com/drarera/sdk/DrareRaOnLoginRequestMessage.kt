package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("onLogin")
data class DrareRaOnLoginRequestMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,
    val payload: OnLoginRequestPayload
): DrareRaRequestMessageType() {
    override val typeName: String get() {
        return appName
    }

    override val payloadName: String get() {
        return correlationId
    }

    override val isResolved: Boolean get() {
        return drareraSdk
    }
}
