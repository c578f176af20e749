package app.provider

import app.input.ConditionalTask

/**
 * Forwards every call to [delegate]; [dispatch] goes to [fallback] instead when one is set.
 */
internal class InputListenerDelegate(
    private val delegate: CandidateSuggestListener,
    private val fallback: ConditionalTask?,
) : CandidateSuggestListener by delegate {
    override fun dispatch(vararg args: Any): Boolean {
        // The args are spread again so each element arrives separately rather than as one array.
        return fallback?.dispatch(*args) ?: delegate.dispatch(*args)
    }
}
