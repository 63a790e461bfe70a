/*
 * Carries one resolve message, made of a type, app name, correlation id, SDK flag, version and
 * optional payload, and serialized with kotlinx.serialization. Equality, hashing and the text form
 * all cover those six values.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
class DrareRaResolveMessage(
    private val type: DrareRaMessageType,
    override val appName: String,
    override val correlationId: String,
    override val drareraSdk: Boolean,
    private val version: Float,
    private val payload: DrareRaResolvePayload?
) : DrareRaResolveMessageType() {
    fun getPayload(): DrareRaResolvePayload? {
        return payload
    }

    fun getType(): DrareRaMessageType {
        return type
    }

    fun getVersion(): Float {
        return version
    }

    /**
     * Two messages are equal only when all six values match, and a null payload equals only
     * another null payload.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaResolveMessage) return false

        if (type != other.type) return false
        if (appName != other.appName) return false
        if (correlationId != other.correlationId) return false
        if (drareraSdk != other.drareraSdk) return false
        // Float compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, which
        // agrees with how Float hashCode treats them.
        if (version.compareTo(other.version) != 0) return false
        if (payload != other.payload) return false

        return true
    }

    /**
     * Folds the six values with the multiplier 31, in the same order that equals checks them;
     * false and a null payload each add 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + (if (drareraSdk) 1 else 0)
        result = 31 * result + version.hashCode()
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrareRaResolveMessage(" + "type=$type, " + "appName=$appName, " + "correlationId=$correlationId, " + "drareraSdk=$drareraSdk, " + "version=$version, " + "payload=$payload)"
    }
}
