package app.provider

import app.task.ConditionalTask

/**
 * Forwards every call to [delegate]; [check] goes to [fallback] instead when one is set.
 */
internal class InputListenerDelegate(
    private val delegate: CandidateSuggestListener,
    private val fallback: ConditionalTask?,
) : CandidateSuggestListener by delegate {
    override fun check(vararg args: Any?): Boolean {
        // The args are spread again so each element arrives separately rather than as one array.
        return fallback?.check(*args) ?: delegate.check(*args)
    }
}
