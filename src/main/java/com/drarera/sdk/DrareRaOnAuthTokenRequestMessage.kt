package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "onAuthToken")
data class DrareRaOnAuthTokenRequestMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,
    val payload: OnAuthTokenRequestPayload
) : DrareRaRequestMessageType() {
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
