/*
 * Serializable sealed branch of DrareRaPayload; its concrete subclasses must also be annotated
 * Serializable.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaRequestPayload : DrareRaPayload()
