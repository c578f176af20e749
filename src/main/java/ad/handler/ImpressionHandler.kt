package ad.handler

import android.util.Base64
import app.browser.EventLogger
import event.EventHandler
import org.json.JSONObject
import app.util.TaskExecutor

/**
 * Handles an ad impression event. It logs event 220223 with "pkg|campaignID", then submits a
 * type-0 ScanTask that requests a URL read from the same ad JSON in the background.
 */
class ImpressionHandler : EventHandler {
    override fun onEvent(vararg args: Any) {
        if (args.isEmpty()) return
        val pkg = args[0] as String
        val json = args[1] as String
        val adJson = JSONObject(json)
        val campaignID = adJson.optString(String(Base64.decode("Y2FtcGFpZ25JRA==\n", Base64.DEFAULT)))

        EventLogger.logEvent(220223, "$pkg|$campaignID")
        TaskExecutor.submit(
            ScanTask(
                adJson,
                0
            )
        )
    }
}
