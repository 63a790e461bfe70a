/*
 * Builds the widget launch URL from an SDK config. buildUrl picks the params, environment and flow
 * from the config and resolves the base URL. It then adds each non-empty, percent-encoded
 * parameter and finally an mpSdk query value describing the SDK environment.
 */
package com.drarera.sdk

internal abstract class UrlBuilder {
    companion object {
        /**
         * Each listed character becomes its escape, so "a b_c" becomes "a%20b%5Fc". No escape
         * contains a key, so the unordered HashMap iteration gives the same result. Characters not
         * listed, including "%" and non-ASCII text, pass through unchanged.
         */
        fun percentEncode(s: String): String {
            val replacements: MutableMap<String, String> = HashMap()
            replacements["{"] = "%7B"
            replacements["}"] = "%7D"
            replacements[":"] = "%3A"
            replacements["\""] = "%22"
            replacements["_"] = "%5F"
            replacements[" "] = "%20"
            replacements["!"] = "%21"
            replacements["#"] = "%23"
            replacements["$"] = "%24"
            replacements["&"] = "%26"
            replacements["'"] = "%27"
            replacements["("] = "%28"
            replacements[")"] = "%29"
            replacements["*"] = "%2A"
            replacements["+"] = "%2B"
            replacements[","] = "%2C"
            replacements["/"] = "%2F"
            replacements[";"] = "%3B"
            replacements["="] = "%3D"
            replacements["?"] = "%3F"
            replacements["@"] = "%40"
            replacements["["] = "%5B"
            replacements["]"] = "%5D"
            var s2 = s
            for (entry: Map.Entry<String, String> in replacements.entries) {
                s2 = s2.replace(entry.key, entry.value)
            }
            return s2
        }

        fun flowName(flow: BaseMessage): String {
            // The first matching branch wins. Any message that is neither of the two widget types
            // maps to "buy".
            return when (flow) {
                is WidgetEventBase -> "sell"
                is WidgetMessageBase -> "swaps"
                else -> "buy"
            }
        }

        fun resolveBaseUrl(environment: DrareRaWidgetEnvironment, flow: BaseMessage): String {
            val urlString = when (flow) {
                is WidgetEventBase -> WidgetUrls.urls[environment]?.get("sell")
                is WidgetMessageBase -> WidgetUrls.urls[environment]?.get("buy") + "/verify/swaps"
                else -> WidgetUrls.urls[environment]?.get("buy")
            }

            // Only a missing URL throws; the exception message names the flow.
            return urlString ?: throw Exception("Flow " + flow + " is not supported")
        }

        fun buildUrl(
            config: DrareRaSdkConfig, omitSignature: Boolean,
            sdkEnvironment: DrareRaSdkEnvironment
        ): String {
            // Each when has only the buy-config branch, so the compiler must treat it as
            // exhaustive. A new config type must be added to all three.
            val params = when (config) {
                is DrareRaSdkBuyConfig -> config.params
            }
            val environment: DrareRaWidgetEnvironment = when (config) {
                is DrareRaSdkBuyConfig -> config.environment
            }
            val flow: BaseMessage = when (config) {
                is DrareRaSdkBuyConfig -> DefaultWidgetBase()
            }

            val urlString: String = resolveBaseUrl(environment, flow)

            val urlBuilder = StringBuilder()
            urlBuilder.append("$urlString")
            urlBuilder.append("?")
            for (entry: Map.Entry<String, String> in params.toMap()) {
                // With omitSignature set, the signature parameter is left out.
                if (entry.key == "signature" && omitSignature) {
                    continue
                }

                val value: String = percentEncode(entry.value)
                // A value that is empty after encoding is dropped. Every kept pair ends in "&", so
                // {"a": "x y"} yields "base?a=x%20y&mpSdk=...".
                if (value.isNotEmpty()) {
                    urlBuilder.append(entry.key + "=" + value + "&")
                }
            }

            // SDK metadata, appended as a percent-encoded JSON object
            urlBuilder.append(
                "mpSdk=%7B%22environment%22%3A%22" + sdkEnvironment.environment.name.lowercase() +
                        "%22%2C%22flow%22%3A%22" + flowName(sdkEnvironment.flow) +
                        "%22%2C%22version%22%3A%22" + sdkEnvironment.version +
                        "%22%2C%22platform%22%3A%22" + sdkEnvironment.platform.name +
                        "%22%7D"
            )

            return urlBuilder.toString()
        }
    }
}
