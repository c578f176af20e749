/*
 * LoggingEvent is a reusable record of one log call, kept in a free list linked through next and
 * guarded by sPoolSync. obtain pops a pooled instance or allocates a new one, and the
 * four-argument overload fills in the call's data. recycle clears every field and pushes the
 * instance back unless the pool already holds MAX_POOL_SIZE events.
 */
package com.minenia.preff.liblog4c

import android.os.Looper

class LoggingEvent {
    @JvmField
    var logLevel: Int = 0
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var tag: String? = null
    @JvmField
    var msg: String? = null
    @JvmField
    var type: Int = 0
    @JvmField
    var threadName: String? = null
    @JvmField
    var formattedMsg: String? = null

    /**
     * Link to the next free event; it is null while the event is in use.
     */
    private var next: LoggingEvent? = null

    private fun recycleUnchecked() {
        logLevel = 0
        timestamp = 0
        tag = null
        msg = null
        type = 0
        threadName = null
        formattedMsg = null

        synchronized(sPoolSync) {
            // With 50 events already pooled, this one is not linked in and is simply left
            // unreferenced.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool
                sPool = this
                sPoolSize++
            }
        }
    }

    fun recycle() {
        recycleUnchecked()
    }

    companion object {
        private val sPoolSync = Any()
        private var sPool: LoggingEvent? = null
        private const val MAIN_THREAD = "main"

        private const val MAX_POOL_SIZE = 50
        private var sPoolSize = 0

        fun obtain(): LoggingEvent {
            synchronized(sPoolSync) {
                return if (sPool != null) {
                    val event = sPool!!
                    sPool = event.next
                    // The link is cut so that an event in use never points into the pool.
                    event.next = null
                    sPoolSize--
                    event
                } else {
                    LoggingEvent()
                }
            }
        }

        @JvmStatic
        fun obtain(logLevel: Int, tag: String?, msg: String?, type: Int): LoggingEvent {
            val event = LoggingEvent.obtain()
            event.logLevel = logLevel
            event.tag = tag
            event.msg = msg
            event.type = type
            event.timestamp = System.currentTimeMillis()
            val threadName = Thread.currentThread().name
            // Any code running on the main looper is labelled "main" whatever its thread name; a
            // thread without a looper has a null myLooper, so its own name is kept.
            event.threadName = if (Looper.getMainLooper() == Looper.myLooper()) MAIN_THREAD else threadName
            return event
        }
    }
}
