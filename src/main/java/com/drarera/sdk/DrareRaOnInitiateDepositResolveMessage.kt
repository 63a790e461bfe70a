package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
class DrareRaOnInitiateDepositResolveMessage(
    val type: DrareRaMessageType,
    private val appName: String,
    private val correlationId: String,
    private val drareraSdk: Boolean,
    val version: Float,
    val payload: OnInitiateDepositResponsePayload,
) : DrareRaResolveMessageType() {
    /**
     * Exposes the private appName; equals, hashCode and toString read it only through this getter.
     */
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
        if (other !is DrareRaOnInitiateDepositResolveMessage) return false
        if (this.type != other.type) return false
        if (this.typeName != other.typeName) return false
        if (this.payloadName != other.payloadName) return false
        if (this.isResolved != other.isResolved) return false
        // compareTo rather than == keeps equality consistent with version.hashCode(): NaN equals
        // NaN, and 0.0f does not equal -0.0f.
        if (this.version.compareTo(other.version) != 0) return false
        if (this.payload != other.payload) return false
        return true
    }

    /**
     * Combines the same six fields that equals compares, so equal messages always hash alike;
     * isResolved adds 1 for true and 0 for false.
     */
    override fun hashCode(): Int {
        var result: Int = type.hashCode()
        result = 31 * result + (typeName.hashCode())
        result = 31 * result + (payloadName.hashCode())
        result = 31 * result + (if (isResolved) 1 else 0)
        result = 31 * result + (version.hashCode())
        result = 31 * result + (payload.hashCode())
        return result
    }

    override fun toString(): String {
        return "DrareRaOnInitiateDepositResolveMessage(" +
            "type=$type, " +
            "appName=${typeName}, " +
            "correlationId=${payloadName}, " +
            "drareraSdk=${isResolved}, " +
            "version=$version, " +
            "payload=$payload" +
            ")"
    }

    companion object
}
