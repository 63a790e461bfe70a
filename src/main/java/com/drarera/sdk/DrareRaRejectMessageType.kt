/*
 * Serializable sealed subtype of DrareRaResponseMessage; its subclasses must share this package
 * and module.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaRejectMessageType : DrareRaResponseMessage()
