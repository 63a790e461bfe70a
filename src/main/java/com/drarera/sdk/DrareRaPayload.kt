/*
 * Serializable sealed root that both the request and the resolve payload hierarchies extend.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
sealed class DrareRaPayload
