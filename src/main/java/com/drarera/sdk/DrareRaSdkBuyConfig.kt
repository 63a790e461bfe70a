/*
 * Holds a buy flow's settings, which are a debug flag, widget environment, query params and
 * optional handlers, and compares and hashes by all four.
 */
package com.drarera.sdk

class DrareRaSdkBuyConfig(
    var debug: Boolean?, var environment: DrareRaWidgetEnvironment, var params: DrareRaBuyQueryParams, var handlers: DrareRaHandlers?
) : DrareRaSdkConfig() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaSdkBuyConfig) return false

        if (debug != other.debug) return false
        if (environment != other.environment) return false
        if (params != other.params) return false
        if (handlers != other.handlers) return false

        return true
    }

    override fun hashCode(): Int {
        // Every field is a var, so the hash changes when one is reassigned, and an instance kept
        // in a hash set or map must not be changed; a null debug or handlers adds 0.
        var result = debug?.hashCode() ?: 0
        result = 31 * result + environment.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + (handlers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrareRaSdkBuyConfig(debug=$debug, environment=$environment, params=$params, handlers=$handlers)"
    }
}
