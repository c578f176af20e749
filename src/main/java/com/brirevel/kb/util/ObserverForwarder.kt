package com.brirevel.kb.util

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

/**
 * Hands the values a LiveData emits on to an observer, all but the first: the value a new
 * observer is replayed at once is dropped (isFirstValue is cleared by it), later changes go on.
 */
class ObserverForwarder<T>(
    private val isFirstValue: Ref.BooleanRef,
    private val observer: Observer<T>
) : (T) -> Unit {
    override fun invoke(value: T) {
        if (isFirstValue.element) {
            isFirstValue.element = false
            return
        }
        observer.onChanged(value)
    }
}
