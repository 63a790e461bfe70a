package com.drarera.sdk

import kotlinx.serialization.Serializable

/**
 * A cryptocurrency offered by the widget.
 * @property id the internal id
 * @property name the description
 * @property code the currency code
 * @property contractAddress the token contract address
 * @property chainId the chain id that the currency operates on
 * @property coinType the coin type
 * @property networkCode the network code
 */
@Serializable
data class CryptoCurrency(val id: String,
                     val name: String,
                     val code: String,
                     val contractAddress: String? = null,
                     val chainId: String? = null,
                     val coinType: String? = null,
                     val networkCode: String? = null
)
