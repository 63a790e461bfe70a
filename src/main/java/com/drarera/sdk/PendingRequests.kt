/*
 * Tracks unfinished responses by correlation id, each held as a deferred result. Callers check an
 * id with hasPending, then settle it once with completePending or failPending, which wake any
 * awaiting coroutine and drop the entry.
 */
package com.drarera.sdk

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class PendingRequests : CoroutineScope {

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Keyed by correlation id; a settled entry is removed, so a second settle call for the same id
     * does nothing.
     */
    private val pendingResponses: MutableMap<String, CompletableDeferred<Any?>> = mutableMapOf()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun hasPending(correlationId: String): Boolean {
        return pendingResponses.containsKey(correlationId)
    }


    /**
     * Completing before removing lets waiters see the exception; an unknown id is ignored.
     */
    fun failPending(correlationId: String, exception: Throwable) {
        pendingResponses[correlationId]?.completeExceptionally(exception)
        pendingResponses.remove(correlationId)
    }

    /**
     * Same order as failPending: the waiter gets the value, then the id is forgotten.
     */
    fun completePending(correlationId: String, response: Any?) {
        pendingResponses[correlationId]?.complete(response)
        pendingResponses.remove(correlationId)
    }
}
