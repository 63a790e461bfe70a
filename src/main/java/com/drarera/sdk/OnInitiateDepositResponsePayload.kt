/*
 * Serializable resolve payload carrying a depositId, declared var so it can change after
 * construction.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class OnInitiateDepositResponsePayload (
    var depositId: String
): DrareRaResolvePayload()
