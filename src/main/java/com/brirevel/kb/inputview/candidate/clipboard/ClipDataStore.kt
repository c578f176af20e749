/*
 * Holds the pinned and normal clip lists in memory for the whole process and saves them as Gson
 * JSON in preferences. When the "mmkv_clipboard" experiment flag is on, each save is also written
 * through ExperimentManager. A per-key flag in preferences records which store was written last,
 * and readClipData uses that flag to pick its source. Callers change the lists, then call saveAll
 * to persist them, and call getAllClips to rebuild combinedClips. A lazily created
 * SQLiteOpenHelper for a clip table also lives here.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.android.inputmethod.latin.utils.CollectionUtils
import com.google.gson.Gson
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager.ClipData
import keys.PrefKeys
import report.ErrorReporter
import experiment.ExperimentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import globals.AppGlobals
import app.prefs.process.PrefUtils

object ClipDataStore {
    /**
     * May be set to null: saveAll then skips it, but getAllClips throws on it.
     */
    @JvmField
    var pinnedClips: ArrayList<ClipData>? = ArrayList()
    /**
     * Same rules as pinnedClips; getNormalClipCount also throws when this is null.
     */
    @JvmField
    var normalClips: ArrayList<ClipData>? = ArrayList()
    /**
     * getAllClips replaces this list on every call, so code that reads it directly sees the lists
     * as they were at the last getAllClips call.
     */
    @JvmField
    var combinedClips = ArrayList<ClipData>()

    /**
     * Builds a new list in the input's order that keeps only entries with non-empty content, so
     * ["a", "", "b"] gives ["a", "b"]; null or empty input gives an empty list.
     */
    @JvmStatic
    fun filterNonEmpty(input: ArrayList<ClipData>?): ArrayList<ClipData> {
        val out = ArrayList<ClipData>()
        if (!CollectionUtils.isNullOrEmpty(input)) {
            val len = input!!.size
            for (i in 0..<len) {
                if (!TextUtils.isEmpty(input[i].content)) {
                    out.add(input[i])
                }
            }
        }
        return out
    }

    /**
     * For each non-null list, the preference copy is written and flagged SAVE_BY_SP first, so that
     * saveToMmkv can then overwrite the flag with SAVE_BY_MMKV when it also writes the experiment
     * store; the later write sets the flag.
     */
    fun saveAll() {
        val gson = Gson()
        var json: String
        if (pinnedClips != null) {
            json = gson.toJson(pinnedClips)
            PrefUtils.saveStringPreference(AppGlobals.context, KEY_PIN_CLIP_DATA, json)
            saveSourceFlag(SAVE_BY_SP, KEY_PIN_CLIP_DATA)
            saveToMmkv(json, KEY_PIN_CLIP_DATA)
            reportEmptyClip(json, KEY_PIN_CLIP_DATA)
        }
        if (normalClips != null) {
            json = gson.toJson(normalClips)
            PrefUtils.saveStringPreference(AppGlobals.context, KEY_NORMAL_CLIP_DATA, json)
            saveSourceFlag(SAVE_BY_SP, KEY_NORMAL_CLIP_DATA)
            saveToMmkv(json, KEY_NORMAL_CLIP_DATA)
            reportEmptyClip(json, KEY_NORMAL_CLIP_DATA)
        }
    }

    /**
     * Gson turns an empty list into "[]", so an empty list, a null value or an empty string sends
     * event 201489 with the key, off the calling thread.
     */
    @JvmStatic
    fun reportEmptyClip(json: String?, key: String) {
        if ((TextUtils.equals(json, "[]") || TextUtils.isEmpty(json))) {
            CoroutineScope(Dispatchers.IO).launch {
                val stat = StatisticEvent(201489)
                stat.put(key, "type")
                stat.send()
            }
        }
    }

    /**
     * The flag is stored under the prefix plus the list key, for example
     * "key_latest_save_by_sp_or_mmkv_key_pin_clip_data".
     */
    @JvmStatic
    fun saveSourceFlag(sourceFlag: String, key: String) {
        val source = KEY_LATEST_SAVE_BY_SP_OR_MMKV + key
        PrefUtils.saveStringPreference(AppGlobals.context, source, sourceFlag)
    }

    /**
     * Does nothing unless the experiment store is ready and the flag is on; a write there also
     * sets the source flag to SAVE_BY_MMKV and sends a WRITE event.
     */
    @JvmStatic
    fun saveToMmkv(json: String, key: String) {
        if ((ExperimentManager.isReady() && ExperimentManager.getBoolean("mmkv_clipboard", false))) {
            ExperimentManager.putString(key, json)
            saveSourceFlag(SAVE_BY_MMKV, key)
            val stat = StatisticEvent(201462)
            stat.put("WRITE", "forWriteOrRead")
            stat.send()
        }
    }

    /**
     * sp is the JSON already read from preferences. With the flag off, sp is returned unchanged.
     * With the flag on and the source flag at SAVE_BY_SP (also the default when unset), the
     * preference copy is newer, so it is copied into the experiment store and sp is returned.
     * Otherwise the experiment store's value is returned, falling back to sp when that value is
     * null.
     */
    @JvmStatic
    fun readClipData(sp: String, key: String): String {
        run {
            if ((ExperimentManager.isReady() && ExperimentManager.getBoolean("mmkv_clipboard", false))) {
                if (TextUtils.equals(
                        PrefUtils.getStringPreference(
                            AppGlobals.context, PrefKeys.PREF_NAME, (KEY_LATEST_SAVE_BY_SP_OR_MMKV + key), SAVE_BY_SP
                        ), SAVE_BY_SP))
                {
                    saveToMmkv(sp, key)
                } else {
                    val json = ExperimentManager.getString(key)
                    val stat = StatisticEvent(201462)
                    stat.put("READ", "forWriteOrRead")
                    stat.send()
                    if (json != null)
                        return json
                }
            }
        }
        return sp
    }

    /** Empties the stored copy of one list (preferences, and MMKV when that copy is in use). */
    @JvmStatic
    fun clearClipData(key: String) {
        // The in-memory lists and the source flag are left unchanged here.
        PrefUtils.saveStringPreference(AppGlobals.context, key, "[]")
        if (ExperimentManager.isReady() && ExperimentManager.getBoolean("mmkv_clipboard", false)) {
            ExperimentManager.putString(key, "[]")
        }
    }

    /**
     * Pinned clips come first, then normal clips, so two pinned and three normal clips give five
     * entries with the pinned ones at indices 0 and 1.
     */
    fun getAllClips() : ArrayList<ClipData> {
        combinedClips = ArrayList()
        combinedClips.addAll(pinnedClips!!)
        combinedClips.addAll(normalClips!!)
        return combinedClips
    }

    /**
     * The table uses the clip text as its primary key, so each distinct text can have only one
     * row.
     */
    class ClipDbHelper(context: Context) :
        SQLiteOpenHelper(context, CLIP_DB_NAME, null, CLIP_DB_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            // SQLite gives the declared type "long" NUMERIC affinity.
            val sql = " create table if not exists clip_tbl ( $COLUMN_CONTENT text primary key, $COLUMN_TIME long ) "
            db.execSQL(sql)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }

        companion object {
            @JvmField
            var instance: ClipDbHelper? = null

            /**
             * Creates the helper once, under the class lock. Later calls return the same helper
             * and ignore the context they pass. A failed construction is reported and then
             * rethrown.
             */
            @JvmStatic
            fun getInstance(context: Context): ClipDbHelper? {
                synchronized(ClipDbHelper::class.java) {
                    try {
                        if (instance == null) {
                            instance =
                                ClipDbHelper(
                                    context
                                )
                        }
                    } catch (e: Throwable) {
                        ErrorReporter.report(
                            "com/brirevel/kb/inputview/candidate/clipboard/ClipDataProvider\$ClipProvider\$Companion", "getInstance", e
                        )
                        throw e
                    }
                }
                return instance
            }
        }
    }

    fun getNormalClipCount() = normalClips!!.size

    const val KEY_PIN_CLIP_DATA = "key_pin_clip_data"

    const val KEY_NORMAL_CLIP_DATA = "key_normal_clip_data"

    private const val CLIP_DB_NAME = "ClipProvider.db"
    private const val CLIP_DB_VERSION = 1
    private const val COLUMN_CONTENT = "text"
    private const val COLUMN_TIME = "time"

    /**
     * Prefix for the per-key flags that record whether preferences or the experiment store was
     * written last.
     */
    private val KEY_LATEST_SAVE_BY_SP_OR_MMKV = "key_latest_save_by_sp_or_mmkv_"

    private const val SAVE_BY_SP = "SAVE_BY_SP"

    private const val SAVE_BY_MMKV = "SAVE_BY_MMKV"
}
