/*
 * Serializable resolve payload holding two Float fields, version and appVersion.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class DrareRaHandshakeResolvePayload (
    val version: Float,
    val appVersion: Float
): DrareRaResolvePayload()
