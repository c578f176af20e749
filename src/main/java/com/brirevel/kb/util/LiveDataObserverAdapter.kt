/*
 * Wraps a Kotlin function as a lifecycle Observer whose equality follows the wrapped function, so
 * two adapters around the same function are equal and hash alike.
 */
package com.brirevel.kb.util

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 把数据变化转发给 function 的观察者
 */
class LiveDataObserverAdapter<T:Any?>(
    val function: (T)->Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter is compared by its functionDelegate, not
        // only instances of this class.
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
