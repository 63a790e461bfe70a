package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class DrareRaOnAuthResolveMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float
) : DrareRaResolveMessageType() {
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
