package com.minenia.preff.liblog4c

import android.util.Log

/** Log levels: the android.util.Log priorities that Log4c passes with each event. */
object LogLevel {
    @JvmStatic
    fun getLevelShortName(level: Int): String {
        return when (level) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> level.toString()
        }
    }
}
