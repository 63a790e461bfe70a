package com.drarera.sdk

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("onKmsWalletCreated")
class DrareRaOnKmsWalletCreatedRequestMessage(
    val type: DrareRaMessageType,
    private val appName: String,
    private val correlationId: String,
    private val drareraSdk: Boolean,
    val version: Float,
) : DrareRaRequestMessageType() {
    override val typeName: String get() {
        return appName
    }

    override val payloadName: String get() {
        return correlationId
    }

    override val isResolved: Boolean get() {
        return drareraSdk
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnKmsWalletCreatedRequestMessage) return false
        if (this.type != other.type) return false
        if (this.typeName != other.typeName) return false
        if (this.payloadName != other.payloadName) return false
        if (this.isResolved != other.isResolved) return false
        // compareTo rather than == treats NaN as equal to NaN and 0.0f as unlike -0.0f, which
        // matches version.hashCode().
        if (this.version.compareTo(other.version) != 0) return false
        return true
    }

    /**
     * Hashes the five fields that equals compares, so equal messages always hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = type.hashCode()
        result = 31 * result + (typeName.hashCode())
        result = 31 * result + (payloadName.hashCode())
        result = 31 * result + (if (isResolved) 1 else 0)
        result = 31 * result + (version.hashCode())
        return result
    }

    override fun toString(): String {
        return "DrareRaOnKmsWalletCreatedRequestMessage(" +
            "type=$type, " +
            "appName=${typeName}, " +
            "correlationId=${payloadName}, " +
            "drareraSdk=${isResolved}, " +
            "version=$version" +
            ")"
    }

    companion object
}
