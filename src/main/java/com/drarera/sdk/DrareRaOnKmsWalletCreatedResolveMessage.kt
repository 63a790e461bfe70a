/*
 * Defines a serializable resolve message; appName, correlationId and drareraSdk override members
 * of DrareRaResolveMessageType, while type and version are its own fields.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class DrareRaOnKmsWalletCreatedResolveMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float
): DrareRaResolveMessageType()
