package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a message object onInitiateDeposit sent from the native SDK to the DrareRa Web SDK.
 *
 * @property type Message type of this request.
 * @property appName The register application name.
 * @property correlationId Unique ID to match request with response.
 * @property drareraSdk Flag marking the message as coming from the SDK.
 * @property version Version of the communication protocol.
 * @property payload Represents payload data with parameters required to initiate deposit transaction.
 */
@Serializable
@SerialName("onInitiateDeposit")
data class DrareRaOnInitiateDepositRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: OnInitiateDepositRequestPayload,
) : DrareRaRequestMessageType()
