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
    override fun getTypeName(): String {
        return appName
    }

    override fun getPayloadName(): String {
        return correlationId
    }

    override fun isResolved(): Boolean {
        return drareraSdk
    }
}
