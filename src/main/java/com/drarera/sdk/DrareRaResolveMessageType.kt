/*
 * Serializable sealed subtype of DrareRaResponseMessage, a sibling of DrareRaRejectMessageType
 * under the same parent.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaResolveMessageType : DrareRaResponseMessage()
