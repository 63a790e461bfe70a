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
