/*
 * Restores the last-used prediction records when constructed. It first reads the sticker
 * prediction switch into a flag, marks the records dirty and queues the text-art index task on the
 * executor. It then parses the stored JSON map into predictRecords. A parse failure is reported
 * and printed, and predictRecords keeps its empty map.
 */
package com.brirevel.kb.predict

import app.media.AppDataUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.util.DebugConfig
import predict.tasks.AaPredictIndexTask
import predict.tasks.PredictEntry2
import app.prefs.process.PrefUtils
import app.util.TaskExecutor
import globals.AppGlobals
import report.ErrorReporter

class PredictHelper {
    var predictRecords: HashMap<String, PredictEntry2> = HashMap()
    var lastPredictInput: String? = null
    var recordDirty: Boolean = false
    var hasPendingSave: Boolean = false

    init {
        // Stickers are predicted while sticker prediction is switched on (the switch StickerPredictManager
        // fetches their keywords under); text arts always, from their index built here off the main thread.
        hasPendingSave = PrefUtils.getBoolean(AppGlobals.context, "key_sticker_predict_local_switch", false)
        recordDirty = true
        TaskExecutor.submit(AaPredictIndexTask(TextArtPredictStore.instance))
        try {
            val gson = Gson()
            // Defaults to an empty JSON object when no record is stored, so a first run parses to
            // an empty map.
            val recordJson = AppDataUtil.getString("key_last_use_predict_record", "{}")
            val map = gson.fromJson<HashMap<String, PredictEntry2>?>(
                recordJson.trim(),
                object : TypeToken<HashMap<String, PredictEntry2>>() {}.getType()
            )
            // A null or empty result is replaced by a fresh HashMap, so later lookups never see a
            // null map.
            predictRecords = if (map == null || map.isEmpty()) HashMap() else map
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/predict/PredictHelper", "<init>", e)
            DebugConfig.printStackTrace(e)
        }
    }
}
