/*
 * Carries the supported versions and supported app versions sent inside a handshake request.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class DrareRaHandshakeRequestPayload(
    val supportedVersions: List<Float>,
    val supportedAppVersions: List<Float>
): DrareRaRequestPayload()
