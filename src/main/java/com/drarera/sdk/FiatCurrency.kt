/*
 * Holds a serializable fiat currency whose id, name and code properties map to the serialized keys
 * id, name and code. Equality and hashing use all three strings, so two currencies with the same
 * code but a different id or name are not equal.
 */
package com.drarera.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class FiatCurrency(
    @SerialName("id") public val currencyId: String,
    @SerialName("name") public val currencyName: String,
    @SerialName("code") public val currencyCode: String,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FiatCurrency) return false
        if (currencyId != other.currencyId) return false
        if (currencyName != other.currencyName) return false
        if (currencyCode != other.currencyCode) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = currencyId.hashCode()
        // Combines the fields as (id*31 + name)*31 + code, so swapping the name and code values
        // changes the hash.
        result = 31 * result + currencyName.hashCode()
        result = 31 * result + currencyCode.hashCode()
        return result
    }

    public override fun toString(): String {
        return "FiatCurrency(id=$currencyId, name=$currencyName, code=$currencyCode)"
    }
}
