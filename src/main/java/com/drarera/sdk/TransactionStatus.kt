/*
 * Lists transaction states, each paired with a status string in camel case.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
enum class TransactionStatus(val status: String) {
    COMPLETED("completed"),
    FAILED("failed"),
    PENDING("pending"),
    WAITING_AUTHORIZATION("waitingAuthorization"),
    WAITING_PAYMENT("waitingPayment")
}
