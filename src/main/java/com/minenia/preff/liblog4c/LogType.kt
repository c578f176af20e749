/*
 * LogType defines the integer category codes stored in LoggingEvent.type and maps each code to a
 * lowercase label.
 */
package com.minenia.preff.liblog4c

object LogType {
    const val TYPE_CODE = 1
    const val TYPE_METHOD = 2
    const val TYPE_BEHAVIOR = 3
    const val TYPE_EXCEPTION = 4
    const val TYPE_NETWORK = 5
    const val TYPE_PERMISSION = 6
    const val TYPE_CRASH = 7

    @JvmStatic
    fun getLogType(type: Int): String {
        // Out-of-range values such as 0 or 8 fall through to "code", the same label as TYPE_CODE.
        when (type) {
            TYPE_METHOD ->
                return "method"
            TYPE_BEHAVIOR ->
                return "behavior"
            TYPE_EXCEPTION ->
                return "exception"
            TYPE_NETWORK ->
                return "network"
            TYPE_PERMISSION ->
                return "permission"
            TYPE_CRASH ->
                return "crash"
            else ->
                return "code"
        }
    }
}
