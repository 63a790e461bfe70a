/*
 * Models a serializable resolve message for a completed transaction, with a message type, app
 * name, correlation id, SDK flag and version. Equality, hashing and toString are written by hand
 * over these five fields. Two messages are equal only when every field matches, and equal messages
 * hash alike.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With no class-level serial name, kotlinx.serialization identifies this class by its fully
 * qualified name.
 */
@Serializable
public class DrareRaOnTransactionCompletedResolveMessage(
    @SerialName("type") public val messageType: DrareRaMessageType,
    public override val appName: String,
    public override val correlationId: String,
    public override val drareraSdk: Boolean,
    public val version: Float,
) : DrareRaResolveMessageType() {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnTransactionCompletedResolveMessage) return false
        if (messageType != other.messageType) return false
        if (appName != other.appName) return false
        if (correlationId != other.correlationId) return false
        if (drareraSdk != other.drareraSdk) return false
        // Total-order comparison, so NaN equals NaN and 0.0 differs from -0.0
        if (version.compareTo(other.version) != 0) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = messageType.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + correlationId.hashCode()
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order affects the result. The Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (drareraSdk) 1 else 0)
        result = 31 * result + version.hashCode()
        return result
    }

    public override fun toString(): String {
        return "DrareRaOnTransactionCompletedResolveMessage(type=$messageType, appName=$appName, correlationId=$correlationId, drareraSdk=$drareraSdk, version=$version)"
    }
}
