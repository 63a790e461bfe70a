/*
 * Models a serializable request message reporting an unsupported region, with a type, app name,
 * correlation id, SDK flag and version. Equality, hashing and toString cover all five fields,
 * compared in declaration order, and the hash is consistent with equality.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses onUnsupportedRegion as this class's serial name, for example as its
 * discriminator value when it is encoded as a DrareRaRequestMessageType.
 */
@Serializable
@SerialName("onUnsupportedRegion")
public class DrareRaOnUnsupportedRegionRequestMessage(
    @SerialName("type") public val messageType: DrareRaMessageType,
    public override val appName: String,
    public override val correlationId: String,
    public override val drareraSdk: Boolean,
    public val version: Float,
) : DrareRaRequestMessageType() {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnUnsupportedRegionRequestMessage) return false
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
        result = 31 * result + (if (drareraSdk) 1 else 0)
        // Float.hashCode works from the bit pattern, matching the compareTo check above: NaN
        // values hash alike, while 0.0 and -0.0 hash differently.
        result = 31 * result + version.hashCode()
        return result
    }

    public override fun toString(): String {
        return "DrareRaOnUnsupportedRegionRequestMessage(type=$messageType, appName=$appName, correlationId=$correlationId, drareraSdk=$drareraSdk, version=$version)"
    }
}
