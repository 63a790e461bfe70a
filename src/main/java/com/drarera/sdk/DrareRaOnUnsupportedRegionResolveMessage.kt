/*
 * Serializable unsupported-region resolve message holding type, version and the inherited app
 * name, correlation id and SDK flag, with no payload.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
internal data class DrareRaOnUnsupportedRegionResolveMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
) : DrareRaResolveMessageType()
