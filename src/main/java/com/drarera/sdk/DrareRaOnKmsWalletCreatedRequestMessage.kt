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
    override fun getTypeName(): String {
        return appName
    }

    override fun getPayloadName(): String {
        return correlationId
    }

    override fun isResolved(): Boolean {
        return drareraSdk
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnKmsWalletCreatedRequestMessage) return false
        if (this.type != other.type) return false
        if (this.getTypeName() != other.getTypeName()) return false
        if (this.getPayloadName() != other.getPayloadName()) return false
        if (this.isResolved() != other.isResolved()) return false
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
        result = 31 * result + (getTypeName().hashCode())
        result = 31 * result + (getPayloadName().hashCode())
        result = 31 * result + (if (isResolved()) 1 else 0)
        result = 31 * result + (version.hashCode())
        return result
    }

    override fun toString(): String {
        return "DrareRaOnKmsWalletCreatedRequestMessage(" +
            "type=$type, " +
            "appName=${getTypeName()}, " +
            "correlationId=${getPayloadName()}, " +
            "drareraSdk=${isResolved()}, " +
            "version=$version" +
            ")"
    }

    companion object
}
