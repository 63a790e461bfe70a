/*
 * Serializable request payload carrying a token string and a csrfToken string.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class OnAuthTokenRequestPayload(
    val token: String,
    val csrfToken: String
): DrareRaRequestPayload()
