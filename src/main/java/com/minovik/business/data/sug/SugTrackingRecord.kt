/*
 * Keeps a map from string keys to long values. The map is read once from a JSON preference when
 * the object is first used, and save writes it back. Callers change the public map in place and
 * must call save to persist it, since nothing here saves on its own. A remote switch with an
 * enable flag, a duration and a type is also loaded once at initialization.
 */
package com.minovik.business.data.sug

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minovik.business.MinovikContext
import com.brirevel.kb.annotations.NoProguard
import app.browser.RemoteConfigStore
import keys.PrefKeys
import app.prefs.process.PrefUtils

object SugTrackingRecord {
    private val TAG = String(Base64.decode("U3VnVHJhY2tpbmdSZWNvcmQ=\n", 0))
    private val KEY_REMOTE_SWITCH = String(Base64.decode("c3VnX3RyYWNraW5nX3JlY29yZF9zd2l0Y2g=\n", 0))
    private val KEY_SECONDARY = String(Base64.decode("c3VnX3RyYWNraW5nX3JlY29yZF9yZXNldF9zd2l0Y2g=\n", 0))
    private val KEY_TERTIARY = String(Base64.decode("c3VnX3RyYWNraW5nX3JlY29yZF9yZXNldF9zdGF0ZQ==\n", 0))

    /**
     * Any exception while parsing is caught, and a blank stored string makes Gson return null, so
     * either case leaves an empty mutable map.
     */
    var trackingRecords: MutableMap<String, Long> = runCatching {
        Gson().fromJson<MutableMap<String, Long>>(
            PrefUtils.getString(
                MinovikContext.application,
                PrefKeys.PREF_FILE,
                String(Base64.decode("a2V5X3N1Z190cmFja2luZ19yZWNvcmRfdGltZXN0YW1w\n", 0)),
                ""
            ),
            object : TypeToken<Map<String, Long>>() {}.type
        )
    }.getOrNull() ?: mutableMapOf()

    /** Writes [trackingRecords] back where they were read from. */
    fun save() {
        // Serializes the whole current map and replaces the stored JSON under the same key it was
        // read from.
        PrefUtils.putString(
            MinovikContext.application,
            PrefKeys.PREF_FILE,
            String(Base64.decode("a2V5X3N1Z190cmFja2luZ19yZWNvcmRfdGltZXN0YW1w\n", 0)),
            Gson().toJson(trackingRecords)
        )
    }

    @NoProguard
    data class SugTrackingRecordSwitch(
        val enable: Boolean = false,
        val duration: Long = 0,
        val type: String = ""
    ) {
        companion object {
            // Switch from the remote config, null when none is stored.
            fun load(): SugTrackingRecordSwitch? =
                RemoteConfigStore.getObject(SugTrackingRecordSwitch::class.java, KEY_REMOTE_SWITCH)
        }
    }

    /**
     * This is fixed when the object initializes, so later changes in the remote store are not
     * seen. When nothing is stored, a switch with every field at its default is used.
     */
    private val switchConfig: SugTrackingRecordSwitch =
        SugTrackingRecordSwitch.load()
            ?: SugTrackingRecordSwitch()

}
