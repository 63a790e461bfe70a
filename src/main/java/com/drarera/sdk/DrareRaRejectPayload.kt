package com.drarera.sdk

import kotlinx.serialization.Serializable

/**
 * Code defaults to null, so a payload sent without it still decodes.
 */
@Serializable
internal data class DrareRaRejectPayload(
    val message: String,
    val code: MessagingErrorCode? = null
) : DrareRaPayload()
