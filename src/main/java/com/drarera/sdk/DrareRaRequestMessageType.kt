/*
 * Serializable sealed subtype of DrareRaMessage; kotlinx serialization encodes its subclasses
 * polymorphically with a type discriminator.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaRequestMessageType : DrareRaMessage()
