/*
 * Carries a transaction's id, creation time, currencies, three fee amounts, wallet destination and
 * status as a serializable DrareRaRequestPayload subtype.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

/**
 * walletAddressTag is the only nullable field.
 */
@Serializable
data class OnTransactionCompletedRequestPayload(
    val id: String,
    val createdAt: String,
    val baseCurrency: FiatCurrency,
    val quoteCurrency: CryptoCurrency,
    val feeAmount: Float,
    val extraFeeAmount: Float,
    val networkFeeAmount: Float,
    val areFeesIncluded: Boolean,
    val walletAddress: String,
    val walletAddressTag: String?,
    val status: TransactionStatus,
) : DrareRaRequestPayload()
