/*
 * Collects fields for one statistics event into a JSON object and hands it to EventLogger. Callers
 * chain put, may call resolveAbName or set immediate, then call send. The event goes either
 * straight to logEvent or as a message on EventLogger's handler.
 */
package com.brirevel.kb.common.statistic

import android.os.Bundle
import android.text.TextUtils
import app.AppHolder
import org.json.JSONObject
import app.prefs.process.PrefUtils
import keys.PrefKeys

class StatisticEvent constructor(sendType: Int) {
    val data = JSONObject()
    val sendType: Int
    var abName: String? = null
    var immediate = false

    /**
     * Reads the stored value at AbKey_<abKey>_KeyEnd, where -1 means none was stored. For example,
     * abKey "x" with a stored 3 gives "x3"; with nothing stored it stays "x".
     */
    fun resolveAbName(abKey: String) {
        val abTestValue =
            PrefUtils.getInt(
                -1,
                AppHolder.getApplication(),
                PrefKeys.PREF_FILE_NAME,
                "AbKey_${abKey}_KeyEnd"
            )
        abName = if (abTestValue != -1) "$abKey$abTestValue" else abKey
    }

    fun put(value: Any?, key: String): StatisticEvent {
        data.put(key, value)
        return this
    }

    fun send() {
        // An empty JSONObject serializes to "{}", two characters, so an event with no fields sends
        // null data.
        val dataStr = if (data.toString().length > 2) data.toString() else null
        // A set abName takes precedence over immediate. Only this non-A/B, non-immediate path
        // skips the negative-type check.
        if (TextUtils.isEmpty(abName)) {
            if (immediate) {
                // events with a negative type are dropped
                if (sendType >= 0) {
                    val message = EventLogger.handler.obtainMessage(8)
                    message.arg1 = sendType
                    message.obj = dataStr
                    EventLogger.handler.sendMessage(message)
                }
            } else {
                EventLogger.logEvent(sendType, dataStr)
            }
        } else {
            val name = abName!!
            if (sendType >= 0) {
                // the A/B test name travels with the event in the message data
                val message = EventLogger.handler.obtainMessage(7)
                message.arg1 = sendType
                message.obj = dataStr
                val bundle = Bundle()
                bundle.putString("data_ab", if (TextUtils.isEmpty(name)) "default" else name)
                message.data = bundle
                EventLogger.handler.sendMessage(message)
            }
        }
    }

    init {
        this.sendType = sendType
    }
}
