/*
 * Serializes the helper's predict records to JSON with Gson and stores the string in the app cache
 * under a fixed key.
 */
package predict.tasks

import app.media.AppDataUtil
import com.google.gson.Gson
import com.brirevel.kb.predict.PredictHelper
import java.util.concurrent.Callable

class PredictRecordSaveTask(
    private val helper: PredictHelper
) : Callable<Unit> {

    override fun call() {
        val json = Gson().toJson(helper.predictRecords)
        AppDataUtil.putCacheString(
            "key_last_use_predict_record",
            json
        )
    }
}
