package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("onSwapsCustomerSetupComplete")
internal data class DrareRaOnSwapsCustomerSetupCompleteRequestMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float
) : DrareRaRequestMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
