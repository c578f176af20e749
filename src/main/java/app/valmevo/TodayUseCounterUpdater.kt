package app.valmevo

import android.text.TextUtils
import com.minenia.global.android.network.EncryptedRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.input.GlobalState
import app.network.NetworkConfig
import app.prefs.process.PrefUtils
import keys.PrefKeys
import helper.ImeInputHelper
import app.ConfigManager

/**
 * Fetches a raw string from the given URL and, when it arrives non-empty, stores it and bumps a
 * per-day usage counter kept as "yyyy-MM-dd,count". A failed response or empty body leaves both
 * preferences unchanged.
 */
class TodayUseCounterUpdater(private val url: String) {
    /**
     * The body is taken raw (not decrypted), so the raw response string is stored.
     */
    private class RawStringRequest(url: String) : EncryptedRequest<String>(url, null) {
        override fun isRawResponse(): Boolean {
            return true // 返回原始字符串，不解析
        }
    }
    fun update() {
        val helper = ConfigManager.INSTANCE.config as ImeInputHelper
        val request = RawStringRequest(url)
        val useCronet = NetworkConfig.useCronet
        val response = NetworkConfig.HttpClients.performRequest(request)
        if (response.isSuccess()) {
            val data = response.result as String?
            if (!TextUtils.isEmpty(data)) {
                PrefUtils.putString(GlobalState.appContext, "AdSuggestionNetSP2", data)
                val prefsName = PrefKeys.prefsName
                val tagUseCounterStr = PrefUtils.getString(GlobalState.appContext, prefsName, "TodayUseCounter_ValmeVoNetSP2", null)
                // Locale.US keeps the digits ASCII so stored dates compare reliably as plain
                // strings; the day follows the device's default time zone.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                // A missing or empty counter starts the day at 1.
                if (tagUseCounterStr == null || tagUseCounterStr.length == 0) {
                    PrefUtils.putString(GlobalState.appContext, "TodayUseCounter_ValmeVoNetSP2", today + ",1")
                } else {
                    val tagUseCounterStrArray = tagUseCounterStr.split(",")
                    // Only a value that splits into exactly two parts is updated; any other stored
                    // shape is kept as it is.
                    if (tagUseCounterStrArray.size == 2) {
                        // A stored date other than today resets the count to 1.
                        if (tagUseCounterStrArray[0] != today) {
                            PrefUtils.putString(GlobalState.appContext, "TodayUseCounter_ValmeVoNetSP2", today + ",1")
                        }
                        else {
                            // A non-numeric count counts as 0, so it is rewritten as today with 1;
                            // a stored "D,3" with D equal to today becomes "D,4".
                            val tagUseCounter = tagUseCounterStrArray[1].toIntOrNull() ?: 0
                            PrefUtils.putString(GlobalState.appContext, "TodayUseCounter_ValmeVoNetSP2", today + "," + (tagUseCounter + 1))
                        }
                    }
                }
            }
        }
    }
}
