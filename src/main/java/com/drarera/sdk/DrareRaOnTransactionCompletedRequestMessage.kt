package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "onTransactionCompleted" is the name used for this class in polymorphic serialization, in place
 * of the class name.
 */
@Serializable
@SerialName("onTransactionCompleted")
internal data class DrareRaOnTransactionCompletedRequestMessage(
    val type: DrareRaMessageType,
    val appName: String,
    val correlationId: String,
    val drareraSdk: Boolean,
    val version: Float,
    val payload: OnTransactionCompletedRequestPayload
) : DrareRaRequestMessageType() {
    override val typeName: String get() = appName
    override val payloadName: String get() = correlationId
    override val isResolved: Boolean get() = drareraSdk
}
