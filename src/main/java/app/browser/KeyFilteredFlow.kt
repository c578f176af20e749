/*
 * Wraps an event flow so that collecting it passes on only events whose key matches, by routing
 * each source event through an inner collector that forwards matching ones downstream.
 */
package app.browser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KeyFilteredFlow(
    private val source: Flow<EventBus.KeyValueEvent>,
    private val key: String
) : Flow<EventBus.KeyValueEvent> {

    override suspend fun collect(collector: FlowCollector<EventBus.KeyValueEvent>) {
        source.collect(
            KeyFilterCollector(collector, key)
        )
    }

    private class KeyFilterCollector(
        private val downstream: FlowCollector<EventBus.KeyValueEvent>,
        private val key: String
    ) : FlowCollector<EventBus.KeyValueEvent> {

        override suspend fun emit(value: EventBus.KeyValueEvent) {
            // Keys compare by string equality; any other event is skipped without reaching the
            // downstream collector.
            if (value.key == key) {
                downstream.emit(value)
            }
        }
    }
}
