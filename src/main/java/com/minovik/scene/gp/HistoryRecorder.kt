package com.minovik.scene.gp

import android.text.TextUtils
import app.prefs.process.PrefUtils
import com.minovik.business.MinovikContext
import org.json.JSONArray
import org.json.JSONException

/**
 * Keeps the words searched from the suggestion panels, newest first, as a JSON array in the
 * preference named by the caller's key. A word searched again moves to the front.
 */
object HistoryRecorder {
    private const val MAX_SIZE = 10

    @JvmStatic
    fun record(text: String?, key: String) {
        val word = text?.trim()
        val context = MinovikContext.application
        if (word.isNullOrEmpty() || context == null) {
            return
        }
        val words = ArrayList<String>()
        words.add(word)
        val stored = PrefUtils.getString(context, null, key, "")
        if (!TextUtils.isEmpty(stored)) {
            try {
                val array = JSONArray(stored)
                for (i in 0 until array.length()) {
                    val old = array.optString(i)
                    if (old != word && words.size < MAX_SIZE) {
                        words.add(old)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        PrefUtils.putString(context, key, JSONArray(words).toString())
    }
}
