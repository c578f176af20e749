/*
 * Stores the variant number of each experiment tag in preferences and keeps a "|"-joined list
 * under AbKey_ALL_KeyEnd whose entries are tag plus variant. saveAbKey writes the number first and
 * then reads it back through resolveAbKey to build that list entry, so the order of those two
 * steps matters.
 */
package com.brirevel.kb.util

import android.text.TextUtils
import app.AppHolder
import app.prefs.process.PrefUtils
import org.json.JSONObject
import keys.PrefKeys

object AbKeyUtil {
    /**
     * 精确区分是否使用某个AB实验值；
     */
    @JvmStatic
    fun resolveAbKey(tag: String): String {
        val application = AppHolder.application
        val prefKey = "AbKey_" + tag + "_KeyEnd"
        val prefName = PrefKeys.PREF_FILE_NAME
        // -1 doubles as the default for a missing entry, so an unsaved tag and a saved abType of
        // -1 both resolve to the bare tag; for tag "x" with 2 stored the result is "x2".
        val abInt = PrefUtils.getInt(-1, application, prefName, prefKey)
        return if (abInt == -1) {
            tag
        } else {
            tag + abInt
        }
    }

    /**
     * 保存 AB 实验的参数
     */
    @JvmStatic
    fun saveAbKey(
        key: String,
        obj: JSONObject
    ) {
        val application = AppHolder.application
        val keyDBAbNameKey = "AbKey_" + key + "_KeyEnd"
        // A JSON object without abType stores -1.
        val abType = obj.optInt("abType", -1)
        PrefUtils.setInt(application, abType, keyDBAbNameKey)

        val prefName = PrefKeys.PREF_FILE_NAME
        val abListKey = "AbKey_ALL_KeyEnd"
        val abListStr = PrefUtils.getString(AppHolder.application, prefName, abListKey, "")
        // With no list yet, the list becomes just this key's resolved entry, such as "a3".
        if (TextUtils.isEmpty(abListStr)) {
            PrefUtils.setString(AppHolder.application, abListKey, resolveAbKey(key))
        } else {
            val abKeyArray = abListStr.split("|")

            var targetAbKeys = ""
            for (s in abKeyArray) {
                // Any entry that is key itself or key followed by an abType is dropped, and the
                // fresh entry is appended last. For example, "a1|b2" saved with key "a" and
                // abType 3 becomes "b2|a3".
                if (s == key || (s.startsWith(key) && s.substring(key.length).toIntOrNull() != null)) {
                    continue
                } else {
                    targetAbKeys = if (targetAbKeys.isNotEmpty()) {
                        "${targetAbKeys}|$s"
                    } else {
                        s
                    }
                }
            }
            targetAbKeys = if (targetAbKeys.isEmpty()) {
                resolveAbKey(key)
            } else {
                "${targetAbKeys}|${resolveAbKey(key)}"
            }

            PrefUtils.setString(AppHolder.application, abListKey, targetAbKeys)
        }
    }
}
