package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class DrareRaOnTransactionCompletedResolveMessage(
    @SerialName("type") public val messageType: DrareRaMessageType,
    public val appName: String,
    public val correlationId: String,
    public val drareraSdk: Boolean,
    public val version: Float,
) : DrareRaResolveMessageType() {
    /**
     * typeName, payloadName and isResolved only re-expose appName, correlationId and drareraSdk,
     * so equals and hashCode still cover every constructor field.
     */
    public override val typeName: String
        get() = appName

    public override val payloadName: String
        get() = correlationId

    public override val isResolved: Boolean
        get() = drareraSdk

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnTransactionCompletedResolveMessage) return false
        if (messageType != other.messageType) return false
        if (typeName != other.typeName) return false
        if (payloadName != other.payloadName) return false
        if (isResolved != other.isResolved) return false
        // Total-order comparison, so NaN equals NaN and 0.0 differs from -0.0
        if (version.compareTo(other.version) != 0) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = messageType.hashCode()
        result = 31 * result + typeName.hashCode()
        result = 31 * result + payloadName.hashCode()
        result = 31 * result + (if (isResolved) 1 else 0)
        // Float hashCode is bit-based, so it agrees with the compareTo test in equals: NaNs hash
        // alike, while 0.0 and -0.0 hash apart.
        result = 31 * result + version.hashCode()
        return result
    }

    public override fun toString(): String {
        return "DrareRaOnTransactionCompletedResolveMessage(type=$messageType, appName=$typeName, correlationId=$payloadName, drareraSdk=$isResolved, version=$version)"
    }
}
