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
