/*
 * Serializable sealed branch of DrareRaPayload, a sibling of DrareRaRequestPayload under the same
 * root.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaResolvePayload : DrareRaPayload()
