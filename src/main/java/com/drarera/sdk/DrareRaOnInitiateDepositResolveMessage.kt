/*
 * Defines a serializable resolve message that carries an OnInitiateDepositResponsePayload together
 * with the type, app name, correlation id, SDK flag and version. Because it is a plain class
 * rather than a data class, equality, hashing and the text form are written by hand, and all three
 * cover the same six constructor fields.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
class DrareRaOnInitiateDepositResolveMessage(
    val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    val version: Float,
    val payload: OnInitiateDepositResponsePayload,
) : DrareRaResolveMessageType() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaOnInitiateDepositResolveMessage) return false
        if (this.type != other.type) return false
        if (this.appName != other.appName) return false
        if (this.correlationId != other.correlationId) return false
        if (this.drareraSdk != other.drareraSdk) return false
        // Uses compareTo instead of != so that two NaN versions count as equal and 0.0 differs
        // from -0.0, which matches how Float.hashCode treats them.
        if (this.version.compareTo(other.version) != 0) return false
        // The result here depends on the payload class's own equals.
        if (this.payload != other.payload) return false
        return true
    }

    /**
     * Combines the same six fields that equals compares, so equal messages always hash alike;
     * drareraSdk adds 1 for true and 0 for false.
     */
    override fun hashCode(): Int {
        var result: Int = type.hashCode()
        result = 31 * result + (appName.hashCode())
        result = 31 * result + (correlationId.hashCode())
        result = 31 * result + (if (drareraSdk) 1 else 0)
        result = 31 * result + (version.hashCode())
        result = 31 * result + (payload.hashCode())
        return result
    }

    override fun toString(): String {
        return "DrareRaOnInitiateDepositResolveMessage(" +
            "type=$type, " +
            "appName=$appName, " +
            "correlationId=$correlationId, " +
            "drareraSdk=$drareraSdk, " +
            "version=$version, " +
            "payload=$payload" +
            ")"
    }

    /**
     * The companion is declared empty; the serialization plugin adds serializer() to it.
     */
    companion object
}
