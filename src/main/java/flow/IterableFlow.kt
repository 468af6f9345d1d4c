/*
 * Replays a list as a flow, emitting each item to the collector in list order.
 */
package flow

class IterableFlow(list: ArrayList<Any?>) : Flow {

    private val items: Iterable<Any?> = list

    override suspend fun collect(collector: Collector<Any?>) {
        for (item in items) {
            collector.emit(item)
        }
    }
}
