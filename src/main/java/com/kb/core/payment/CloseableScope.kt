package com.kb.core.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/** A coroutine scope tied to a screen: close() cancels every job launched in it. */
class CloseableScope : CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext = SupervisorJob()

    override fun close() {
        coroutineContext.cancel()
    }
}
