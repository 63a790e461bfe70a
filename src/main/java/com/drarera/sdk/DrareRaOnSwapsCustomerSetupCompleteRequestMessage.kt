/*
 * Defines a serializable DrareRaRequestMessageType carrying type, appName, correlationId,
 * drareraSdk and version.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When kotlinx.serialization writes this class polymorphically, the discriminator value is the
 * serial name below, not the class name.
 */
@Serializable
@SerialName("onSwapsCustomerSetupComplete")
internal data class DrareRaOnSwapsCustomerSetupCompleteRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float
) : DrareRaRequestMessageType()
