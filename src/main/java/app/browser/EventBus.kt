/*
 * Broadcasts key-value events through one shared flow; each post launches a main-scope coroutine
 * that emits to current collectors.
 */
package app.browser

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object EventBus {
    class KeyValueEvent(val key: String, val value: Any?)

    /**
     * With no replay or buffer, an event posted while nothing collects is dropped.
     */
    val events = MutableSharedFlow<KeyValueEvent>()

    @JvmStatic
    fun postValue(value: Boolean?, key: String) {
        MainScope().launch {
            events.emit(KeyValueEvent(key, value))
        }
    }
}
