/*
 * Runs one of two background jobs chosen by mode: mode 0 fetches operation config from the server
 * and schedules the next OperationWorker, and any other mode saves the user's custom toolbar
 * order. The payload must match the mode, a Context for 0 and a list of ToolbarMenuItem otherwise,
 * or the cast fails. In mode 0 the fetched data goes to OperationManager and the fetch time is
 * stored, so runs within the next day skip the request. The next worker is enqueued whether or not
 * a request was made or succeeded.
 */
package app.operation

import android.content.Context
import android.os.Build
import androidx.work.OneTimeWorkRequest
import com.config.AppFlavorConfig
import com.brirevel.kb.common.push.OperationWorker
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.OperationUtils
import com.brirevel.kb.util.RomUtils
import com.brirevel.kb.util.SystemProperties
import app.App
import app.AppConfigHolder
import app.ApiConfig
import app.SwitchConfigs
import app.media.AppDataUtil
import app.net.HttpClient
import app.prefs.process.PrefUtils
import app.candidate.menu.ToolbarMenuItem
import app.toolbar.CandidateConfigManager
import work.WorkSchedulerHelper
import report.ErrorReporter
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class OperationTask(private val payload: Any?, private val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        return when (mode) {
            0 -> {
                val context = payload as Context
                // Request the operation config from the server at most once a day
                val manager = OperationManager.getInstance()!!
                // 86400000 ms is 24 hours; because of Math.abs, a stored time more than a day
                // ahead of the clock also passes this check.
                if (AppFlavorConfig.IS_OPERATION_OPEN && PrefUtils.getBoolean(App.getInstance(), "key_open_operation", true)
                    && Math.abs(PrefUtils.getLong(0L, App.getInstance(), "key_last_miui_icon_time") - System.currentTimeMillis()) >= 86400000L
                ) {
                    val app = App.getInstance()
                    // The request is made only on MIUI with a network available; otherwise it
                    // waits for a later run.
                    if (RomUtils.isMiui() && HttpClient.isNetworkAvailable(app)) {
                        val url = StringBuffer(ApiConfig.Urls.OPERATION_URL).append("?channel=1&cId=")
                            .append(PrefUtils.getCid(app)).append("&e=").append(AppConfigHolder.edition).append("&s=bd&v=")
                        // The cached server version is keyed by the device region
                        // (SystemProperties.getKeySuffix), so each region keeps its own value.
                        val version = AppDataUtil.getCacheString("operation_server_version_" + SystemProperties.getKeySuffix(), "")
                        // The manager receives the same cached version that is sent in the URL,
                        // before any response arrives.
                        manager.serverVersion = version
                        url.append(version).append("&timestamp=").append(System.currentTimeMillis())
                            .append("&region=").append(SystemProperties.get("ro.miui.region", "IN"))
                            .append("&model=").append(Build.MODEL)
                        try {
                            val requestUrl = url.toString()
                            val params = HashMap<String, String>()
                            val response = if (!params.isEmpty()) {
                                HttpClient.get(requestUrl, params)
                            } else {
                                HttpClient.get(requestUrl, null)
                            }
                            var json: JSONObject? = null
                            if (response != null) {
                                try {
                                    json = JSONObject(response)
                                } catch (e: JSONException) {
                                    ErrorReporter.report("com/preff/kb/common/data/impl/fetchers/String2JSONObjectConverter", "convert", e)
                                    e.printStackTrace()
                                }
                            }
                            // Only a head code of 200 hands the data over and records the fetch
                            // time; on any other result the old time stays, so the next run tries
                            // again. A response without head makes optJSONObject return null, and
                            // the resulting exception is caught and reported below.
                            if (json != null && json.optJSONObject("head").optInt("code") == 200) {
                                manager.handleServerInfo(json.optJSONObject("data"))
                                PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_last_miui_icon_time")
                            }
                        } catch (e: Exception) {
                            ErrorReporter.report("com/brirevel/kb/common/push/OperationManager", "requestOperationTask", e)
                            e.printStackTrace()
                        }
                    }
                }
                // Reschedule the worker: a week by default, the active operation's period otherwise
                val operationInfo = OperationUtils.getOperationInfo()
                // 604,800,000 ms, one week.
                var delay = 7 * 24 * 60 * 60 * 1000L
                if (operationInfo != null && operationInfo.id != null) {
                    val now = System.currentTimeMillis() / 1000
                    // now is in seconds, so beginTime and endTime are compared as epoch seconds;
                    // period is in minutes, so a period of 30 gives a delay of 1,800,000 ms.
                    if (now in operationInfo.beginTime..operationInfo.endTime && operationInfo.period > 0) {
                        delay = operationInfo.period * 60 * 1000L
                    }
                }
                if (DebugConfig.DEBUG) {
                    val delaySeconds = delay / 1000
                }
                // Any earlier request with this tag is cancelled before the new one is enqueued.
                WorkSchedulerHelper.getInstance(context).cancel("OperationWorker")
                val request = OneTimeWorkRequest.Builder(OperationWorker::class.java)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .addTag("OperationWorker")
                    .build()
                WorkSchedulerHelper.getInstance(context).enqueue(request)
            }
            else -> {
                // Unchecked cast; only each item's menuId is stored.
                val items = payload as List<ToolbarMenuItem>
                if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
                    val currentItems = CandidateConfigManager.currentItems
                    // On a flip large screen nothing is saved.
                    if (!FlipDeviceUtil.isFlipLargeScreen()) {
                        var custom = ""
                        for (item in items) {
                            // Builds a comma-joined list: ids a and b give "a,b,", which becomes
                            // "a,b" once the trailing comma is cut below.
                            custom += "${item.menuId},"
                            if (FoldableDeviceUtil.isFoldableDevice() && item.menuId == "split") {
                                // On a foldable device, keeping split in the toolbar clears the
                                // saved split keyboard position.
                                PrefUtils.putString(App.getInstance(), "key_toolbar_split_keyboard_position", "")
                            }
                        }
                        // An empty list leaves both the stored config and the reload flag
                        // untouched.
                        if (custom.isNotEmpty()) {
                            custom = custom.substring(0, custom.length - 1)
                            PrefUtils.putString(App.getInstance(), "key_keyboard_sub_candidate_setting_custom_config", custom)
                            // Flags the candidate config so the new order is reloaded.
                            CandidateConfigManager.needsReload = true
                        }
                    }
                }
                null
            }
        }
    }
}
