package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
internal data class DrareRaOnSwapsCustomerSetupCompleteResolveMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float
) : DrareRaResolveMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
