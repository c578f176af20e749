package app.browser

import kotlinx.coroutines.flow.collectLatest

// Runs block with the value of each event posted under the given key
suspend fun EventCollector(key: String, block: suspend (value: Any?) -> Unit) {
    // collectLatest cancels a block that is still running when a newer matching event arrives.
    KeyFilteredFlow(EventBus.events, key).collectLatest { value ->
        block(value.value)
    }
}
