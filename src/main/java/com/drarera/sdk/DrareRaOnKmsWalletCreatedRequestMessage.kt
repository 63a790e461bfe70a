/*
 * Defines the serializable onKmsWalletCreated request message, which carries only header fields
 * (type, app name, correlation id, SDK flag and version) and no payload. Its hand-written equals,
 * hashCode and toString each cover all five fields in the same order.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("onKmsWalletCreated")
class DrareRaOnKmsWalletCreatedRequestMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
) : DrareRaRequestMessageType() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnKmsWalletCreatedRequestMessage) return false
        if (this.type != other.type) return false
        if (this.appName != other.appName) return false
        if (this.correlationId != other.correlationId) return false
        if (this.drareraSdk != other.drareraSdk) return false
        // Float compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, consistent
        // with the version hash below.
        if (this.version.compareTo(other.version) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int = type.hashCode()
        result = 31 * result + (appName.hashCode())
        result = 31 * result + (correlationId.hashCode())
        // If only drareraSdk differs, the final hashes differ by 31, because the version step
        // multiplies this 1-versus-0 difference once more.
        result = 31 * result + (if (drareraSdk) 1 else 0)
        result = 31 * result + (version.hashCode())
        return result
    }

    override fun toString(): String {
        return "DrareRaOnKmsWalletCreatedRequestMessage(" +
            "type=$type, " +
            "appName=$appName, " +
            "correlationId=$correlationId, " +
            "drareraSdk=$drareraSdk, " +
            "version=$version" +
            ")"
    }

    companion object
}
