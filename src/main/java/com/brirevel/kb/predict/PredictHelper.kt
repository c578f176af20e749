package com.brirevel.kb.predict

import app.media.AppDataUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.util.DebugConfig
import predict.tasks.PredictEntry2
import report.ErrorReporter

class PredictHelper {
    var predictRecords: HashMap<String, PredictEntry2> = HashMap()
    var lastPredictInput: String? = null
    var recordDirty: Boolean = false
    var hasPendingSave: Boolean = false

    init {
        try {
            val gson = Gson()
            val str = AppDataUtil.getString("key_last_use_predict_record", "{}")
            val map = gson.fromJson<HashMap<String, PredictEntry2>?>(
                str.trim(),
                object : TypeToken<HashMap<String, PredictEntry2>>() {}.getType()
            )
            // Gson can return null, for example on blank input; that and an empty result both
            // become a fresh empty map.
            predictRecords = if (map == null || map.isEmpty()) HashMap() else map
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/predict/PredictHelper", "<init>", e)
            DebugConfig.printStackTrace(e)
        }
    }
}
