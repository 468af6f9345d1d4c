/*
 * Finds the first flow value that satisfies a suspend predicate, storing it in a shared ObjectRef
 * and stopping collection by throwing AbortFlowException.
 */
package flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.AbortFlowException

class FirstMatchCollector : Collector<Any?> {

    private val predicate: suspend (Any?) -> Boolean
    /**
     * Left untouched when nothing matches, so the caller keeps its initial value.
     */
    private val result: Ref.ObjectRef<Any?>

    constructor (
        predicate: suspend (Any?) -> Boolean,
        result: Ref.ObjectRef<Any?>
    ) {
        this.predicate = predicate
        this.result = result
    }

    // Keeps the first value that matches the predicate and aborts the flow.
    override suspend fun emit(value: Any?) {
        if (predicate(value)) {
            result.element = value
            throw AbortFlowException(this)
        }
    }
}
