/*
 * Suspends until the source's pending result arrives, then returns its value.
 */
package app.coroutine

import support.awaitResult

class LoadUserCoroutine(private val source: ResultSource) {
    suspend fun invoke(): Any? {
        return awaitResult(source.pending()).value()
    }
}
