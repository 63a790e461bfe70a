/*
 * Serializable resolve message whose appName, correlationId and drareraSdk override members
 * declared by its parent type.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class DrareRaOnAuthResolveMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float
) : DrareRaResolveMessageType()
