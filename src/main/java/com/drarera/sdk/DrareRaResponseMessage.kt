package com.drarera.sdk

import kotlinx.serialization.Serializable

/**
 * Base for incoming replies; handleResponse settles pending requests keyed by correlationId.
 */
@Serializable
sealed class DrareRaResponseMessage : DrareRaMessage()
