/*
 * Fetches a list of operation entries from a server and keeps them in a shared in-memory list.
 * fetchData builds the request URL from the stored md5 and, when eligible, device and
 * advertising-ID parameters. It hands a non-empty "list" array from a successful response to
 * parseConfig and then stores the new md5. parseConfig rebuilds operations from that array,
 * skipping type 1 entries and carrying over visit and click state by id. It dispatches a
 * SwitchTask for every kept entry and can prefetch icons on TaskExecutor. Both methods block on
 * I/O and are marked for worker threads.
 */
package com.brirevel.kb.inputview.candidate.operation

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import cps.CpsEligibility
import app.ApiConfig
import app.App
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.brirevel.kb.common.statistic.StatisticManager
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig
import keys.PrefKeys
import promo.mushroom.MushroomOperationBean
import app.network.NetworkConfig.HttpClients
import app.privacy2.PlainStringRequest
import app.ApiConfig.ApiUrls
import org.json.JSONArray
import org.json.JSONObject
import app.prefs.process.PrefUtils
import app.valtatra.FullScreenRecommendManager
import report.ErrorReporter
import app.zenrimex.SwitchTask
import app.util.TaskExecutor
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

class MushroomOperationManager {

    /**
     * Single shared instance; MushroomWorker reaches the manager through it.
     */
    companion object {
        @JvmStatic
        val instance = MushroomOperationManager()
    }

    /**
     * Copy-on-write, so the icon prefetch loop on TaskExecutor iterates a snapshot even if a later
     * parseConfig clears and refills the list.
     */
    @JvmField
    val operations = CopyOnWriteArrayList<MushroomOperationBean>()

    @WorkerThread
    fun fetchData(): Boolean {
        val builder = StringBuilder(ApiConfig.Urls.MUSHROOM_URL)
        // The md5 saved after the last non-empty fetch is sent along; before any such fetch it is
        // the empty default.
        builder.append("?md5=").append(PrefUtils.getStringPreference(App.getInstance(), PrefKeys.MAIN_PREFS, "key_mushroom_operation_data_md5", ""))
        if (CpsEligibility.isEligible()) {
            var userInfo = FullScreenRecommendManager.getInstance().paramProvider.getParam(App.getInstance())
            if (TextUtils.isEmpty(userInfo)) {
                try {
                    // getAdvertisingIdInfo blocks and may throw, so it is only reached here on a
                    // worker thread, and a failure just leaves userInfo as it was.
                    userInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance()).id
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            builder.append("&gaid=").append(userInfo).append("&os=android")
                .append("&bundle_id=").append(App.getInstance().packageName)
                .append("&model=").append(Build.MODEL)
                .append("&make=").append(Build.BRAND)
                .append("&referrer_af=").append(StatisticManager.getAppsflyerReferrer(App.getInstance()))
        }
        val httpResponse = HttpClients.performRequest(PlainStringRequest(builder.toString()))
        if (httpResponse.isSuccessful) {
            if (DebugConfig.DEBUG) {
                Objects.toString(httpResponse.body)
            }
            // Stays empty when the body is not a JSON object, so nothing is parsed or stored, yet
            // the method still returns true.
            var jView = ""
            try {
                val jObo = JSONObject(httpResponse.body as String)
                jView = jObo.optString("list")
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/candidate/operation/MushroomOperationManager", "getListData", e)
            }
            // An empty or "[]" list leaves the current operations and the stored md5 untouched.
            if ("" != jView && "[]" != jView) {
                parseConfig(jView, true)
                // 如果请求成功，获取操作数据 md5
                val md5 = JSONObject(httpResponse.body as String).optString("md5")
                PrefUtils.setStringPreference(App.getInstance(), "key_mushroom_operation_data_md5", md5)
            }
            return true
        }
        return false
    }

    @WorkerThread
    fun parseConfig(value: String?, isToPreFetch: Boolean) {
        val oldOperationList: MutableList<MushroomOperationBean> = ArrayList()
        try {
            if (!value.isNullOrEmpty()) {
                val array = JSONArray(value)
                if (array.length() != 0) {
                    // Snapshot taken before clearing so visit and click state can be copied onto
                    // entries with the same id.
                    oldOperationList.addAll(operations)
                    operations.clear()
                    if (DebugConfig.DEBUG) {
                        array.length()
                    }

                    for (i in 0 until array.length()) {
                        // Each element is turned back into a string and reparsed; an element that
                        // is not an object throws and reaches the outer catch.
                        val obj = JSONObject(array.optString(i))
                        val id = obj.optString("id")
                        val name = obj.optString("name")
                        val iconName = obj.optString("icon_name")
                        val icon = obj.optString("icon")
                        val intent = obj.optString("intent")
                        // Missing keys fall back to 0, "" or false through the opt* getters.
                        val startTime = obj.optLong("start_time")
                        val endTime = obj.optLong("end_time")
                        val type = obj.optString("type")
                        val referrerAf = obj.optString("referrer_af")
                        val adServerData = obj.optString("ad_server_data")
                        val visitTime = obj.optInt("visitTime")
                        val clicked = obj.optBoolean("clicked")
                        val bean = MushroomOperationBean(id, name, iconName, icon, startTime, endTime, intent, type, referrerAf, adServerData, visitTime, clicked)

                        // type 1 entries are not kept in the operation list
                        if (type.toIntOrNull() == 1) {
                            continue
                        }

                        // keep the visit and click state of entries already known
                        for (oldBean in oldOperationList) {
                            // With duplicate ids in the old list, the last match wins.
                            if (oldBean.id == bean.id) {
                                bean.visitTime = oldBean.visitTime
                                bean.clicked = oldBean.clicked
                            }
                        }
                        operations.add(bean)
                        CandidateViewUtils.dispatch(SwitchTask(bean, 1))
                    }
                    if (isToPreFetch && !operations.isEmpty()) {
                        TaskExecutor.execute {
                            for (bean in operations) {
                                var iBuilder: ImageBuilder
                                // The icon is tried as given first; if building throws, it is
                                // retried with BASE_CDN_URL in front, e.g. "img/a.png" becomes
                                // BASE_CDN_URL + "img/a.png".
                                try {
                                    iBuilder = ImageBuilder.build(bean.icon)
                                } catch (e: Exception) {
                                    iBuilder = ImageBuilder.build(ApiUrls.BASE_CDN_URL + bean.icon)
                                }
                                iBuilder.downloadFile(App.getInstance())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/operation/MushroomOperationManager", "readConfig", e)
        }
    }
}
