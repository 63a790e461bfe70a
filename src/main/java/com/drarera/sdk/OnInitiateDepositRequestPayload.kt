/*
 * Serializable deposit request payload: ids, currencies, amounts held as strings, and a wallet
 * address; only fiatCurrencyAmount is optional, defaulting to null.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
data class OnInitiateDepositRequestPayload(
    val transactionId: String,
    val cryptoCurrency: CryptoCurrency,
    val fiatCurrency: FiatCurrency,
    val cryptoCurrencyAmount: String,
    val cryptoCurrencyAmountSmallestDenomination: String,
    val fiatCurrencyAmount: String? = null,
    val depositWalletAddress: String
) : DrareRaRequestPayload()
