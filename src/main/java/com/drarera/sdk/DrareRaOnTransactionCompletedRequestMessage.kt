/*
 * Declares the serializable transaction-completed request, which adds a typed payload to the
 * shared request fields and version.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("onTransactionCompleted")
internal data class DrareRaOnTransactionCompletedRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: OnTransactionCompletedRequestPayload
) : DrareRaRequestMessageType()
