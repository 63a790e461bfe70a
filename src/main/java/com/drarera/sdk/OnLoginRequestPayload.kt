/*
 * Serializable request payload holding only whether the login is a refresh.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class OnLoginRequestPayload (
    val isRefresh: Boolean,
) : DrareRaRequestPayload()
