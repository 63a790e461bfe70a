/*
 * Holds the settings for one request as an API key plus optional fields, each left null until a
 * caller sets it. The class is serializable and implements MapConvertible, whose toMap turns the
 * set fields into a string map keyed by the field names. Identity is tied to apiKey alone: equals,
 * hashCode and toString all ignore the optional fields.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class DrareRaBuyQueryParams(
    val apiKey: String,
) : MapConvertible {
    var currencyCode: String? = null
    var defaultCurrencyCode: String? = null
    var walletAddress: String? = null
    var walletAddressTag: String? = null
    /**
     * Sent as one JSON object string, so a map of "a" to "x" becomes {"a":"x"}.
     */
    var walletAddresses: Map<String, String>? = null
    var walletAddressTags: String? = null
    var colorCode: String? = null
    var theme: String? = null
    var themeId: String? = null
    var language: String? = null
    var signature: String? = null
    var baseCurrencyCode: String? = null
    /**
     * Passed through the JSON encoder rather than toString, so 50.0 is sent as "50.0".
     */
    var baseCurrencyAmount: Double? = null
    var quoteCurrencyAmount: Double? = null
    var lockAmount: String? = null
    var email: String? = null
    var externalTransactionId: String? = null
    var externalCustomerId: String? = null
    var paymentMethod: String? = null
    var redirectURL: String? = null
    var showAllCurrencies: String? = null
    var showOnlyCurrencies: String? = null
    var showWalletAddressForm: String? = null
    var unsupportedRegionRedirectUrl: String? = null
    var skipUnsupportedRegionScreen: String? = null

    /**
     * Two instances with the same apiKey are equal even when every optional field differs, and
     * hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrareRaBuyQueryParams) return false
        return apiKey == other.apiKey
    }

    override fun hashCode(): Int {
        return apiKey.hashCode()
    }

    override fun toString(): String {
        return "DrareRaBuyQueryParams(apiKey=$apiKey)"
    }

    // Builds the query parameters, JSON-encoding non-string values and dropping unset ones
    override fun toMap(): Map<String, String> {
        // mapOf keeps insertion order, and filterValues and mapValues preserve it, so the result
        // lists keys in this order.
        return mapOf(
            "apiKey" to apiKey,
            "currencyCode" to currencyCode,
            "defaultCurrencyCode" to defaultCurrencyCode,
            "walletAddress" to walletAddress,
            "walletAddressTag" to walletAddressTag,
            "walletAddresses" to walletAddresses?.let { Json.Default.encodeToString(it) },
            "walletAddressTags" to walletAddressTags,
            "colorCode" to colorCode,
            "theme" to theme,
            "themeId" to themeId,
            "language" to language,
            "signature" to signature,
            "baseCurrencyCode" to baseCurrencyCode,
            "baseCurrencyAmount" to baseCurrencyAmount?.let { Json.Default.encodeToString(it) },
            "quoteCurrencyAmount" to quoteCurrencyAmount?.let { Json.Default.encodeToString(it) },
            "lockAmount" to lockAmount,
            "email" to email,
            "externalTransactionId" to externalTransactionId,
            "externalCustomerId" to externalCustomerId,
            "paymentMethod" to paymentMethod,
            "redirectURL" to redirectURL,
            "showAllCurrencies" to showAllCurrencies,
            "showOnlyCurrencies" to showOnlyCurrencies,
            "showWalletAddressForm" to showWalletAddressForm,
            "unsupportedRegionRedirectUrl" to unsupportedRegionRedirectUrl,
            "skipUnsupportedRegionScreen" to skipUnsupportedRegionScreen
        ).filterValues {
            // Only null is dropped, so an empty string is still sent as a key with an empty value.
            it != null
        }.mapValues {
            // Cannot throw, since nulls were removed above; it only narrows the type to String.
            it.value!!
        }
    }
}
