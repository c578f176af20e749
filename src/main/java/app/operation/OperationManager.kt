package app.operation

import android.content.Context
import android.text.TextUtils
import app.App
import app.media.AppDataUtil
import app.prefs.process.PrefUtils
import com.config.AppFlavorConfig
import com.google.gson.Gson
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.OperationUtils
import com.brirevel.kb.util.SystemProperties
import kotlin.math.roundToInt
import org.json.JSONObject
import report.ErrorReporter
import keys.PrefKeys
import app.util.TaskExecutor

/**
 * 运营活动管理类
 */
class OperationManager {
    @JvmField
    var serverVersion: String? = null //服务器版本号

    companion object {
        @JvmField
        var instance: OperationManager? = null

        @JvmStatic
        fun getOperationIconSize(context: Context?): Int {
            // The 60 is scaled and rounded: 320 dpi gives 60 × 0.6666667 = 40, and 160 dpi gives
            // 60 × 0.33333334 = 20.
            return (getDensityScale(context) * 60).roundToInt()
        }

        @JvmStatic
        fun getOperationBubbleSize(context: Context?): Int {
            return (getDensityScale(context) * 60).roundToInt()
        }

        @JvmStatic
        fun getInstance(): OperationManager? {
            if (instance == null) {
                synchronized(OperationManager::class.java) {
                    try {
                        // Checked again inside the lock so that concurrent first calls create one
                        // instance. A constructor failure is reported and then rethrown.
                        if (instance == null) {
                            instance = OperationManager()
                        }
                    } catch (e: Throwable) {
                        ErrorReporter.report("com/brirevel/kb/common/push/OperationManager", "getInstance", e)
                        throw e
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun getDensityScale(context: Context?): Float {
            if (context == null) {
                return 1.0f
            }

            val metrics = context.resources.displayMetrics
            if (metrics == null) {
                return 1.0f
            }

            val density = metrics.densityDpi
            // Buckets by densityDpi. Above 320 up to 480 gives 1.0, above 240 gives 2/3, above 160
            // gives 1/2, above 120 gives 1/3, and 120 or less gives 1/4. Anything above 480 also
            // gives 1.0.
            if (density <= 480 && density > 320) {
                return 1.0f
            }
            if (density <= 320 && density > 240) {
                return 0.6666667f
            }
            if (density <= 240 && density > 160) {
                return 0.5f
            }
            if (density <= 160 && density > 120) {
                return 0.33333334f
            }
            if (density <= 120) {
                return 0.25f
            }
            return 1.0f
        }

        /**
         * 保存服务端返回的活动信息
         */
        @JvmStatic
        fun saveOperationServerInfo(extInfo: String?) {
            if (extInfo != null) {
                // 记录本次获取活动数据之前的活动信息
                val lastOperationInfo: OperationInfoBean? = OperationUtils.getOperationInfo()

                // 保存当前活动数据到缓存中
                AppDataUtil.putCacheString(
                    "operation_server_info_" + SystemProperties.getKeySuffix(),
                    extInfo
                )

                // 同时要缓存到 operationMap 中
                if (OperationUtils.operationInfoCache == null) {
                    OperationUtils.operationInfoCache = HashMap<Any?, Any?>()
                }
                // 先获取缓存的活动信息
                val operationInfoStr =
                    AppDataUtil.getCacheString("operation_server_info_" + SystemProperties.getKeySuffix(), "")

                // Re-reads the value just written. An empty string clears the in-memory map. A
                // string that parses to null leaves the map's previous entries in place.
                if (TextUtils.isEmpty(operationInfoStr)) {
                    OperationUtils.operationInfoCache.clear()
                } else {
                    val operationInfoBean: OperationInfoBean? =
                        OperationUtils.parseOperationInfo(operationInfoStr)
                    if (operationInfoBean != null && OperationUtils.operationInfoCache != null) {
                        val operationId = "operation_map_key_" + SystemProperties.getKeySuffix()
                        OperationUtils.operationInfoCache.clear()
                        OperationUtils.operationInfoCache.put(operationId, operationInfoBean)
                    }
                }

                val currentOperationInfo: OperationInfoBean? = OperationUtils.getOperationInfo()
                // Counters are cleared only when both the old and new infos exist and their ids
                // differ. The first info ever saved keeps the existing counters.
                if (currentOperationInfo != null && lastOperationInfo != null) {
                    // 与上一次活动信息不一样时，则清除之前的活动信息
                    if (!TextUtils.equals(currentOperationInfo.id, lastOperationInfo.id)) {
                        clearOperationCache()
                    }
                }
            } else {
                // 如果本次新获取的活动信息为空,清空缓存中当前运营活动数据
                AppDataUtil.putCacheString("operation_server_info_" + SystemProperties.getKeySuffix(), "")
                // Sets the update interval to one week. 1000·60·60·24 is 86,400,000 as an Int, and
                // times 7L gives 604,800,000 ms.
                PrefUtils.putLong(1000 * 60 * 60 * 24 * 7.toLong(), App.getInstance(), "operation_update_interval")

                // 清除缓存活动信息
                clearOperationCache()
            }

            // Runs for both branches, so a null extInfo is reported too.
            OperationUtils.reportOperationInfos(extInfo)
        }

        /**
         * 将老版本的操作数据格式，迁移到新版本中
         *
         * @param sourceVersion 升级前的老版本的 VersionCode
         * @param destVersion   升级后的新版本的 VersionCode
         */
        @JvmStatic
        fun migrateOperationData(context: App?, sourceVersion: Int, destVersion: Int) {
            if (context == null) {
                return
            }
            // 从 291 及之前的版本升级时，需要将老配置数据转换为新格式的数据
            if (sourceVersion <= 291) {
                val defaultName: String = PrefUtils.DEFAULT_NAME
                val keyConfig: String = PrefKeys.CONFIG_NAME
                val operationInfoStr = PrefUtils.getString(
                    context, keyConfig, "operation_server_info", ""
                )
                if (destVersion <= 410) {
                    // 保存当前活动数据到缓存中
                    AppDataUtil.putCacheString(
                        "operation_server_info_" + SystemProperties.getKeySuffix(),
                        operationInfoStr
                    )
                } else {
                    // 重新封装为列表后再保存
                    val operationInfoList = ArrayList<OperationInfoBean>()
                    val operationInfoBean: OperationInfoBean? =
                        OperationInfoBean.parseOperationInfoBean(operationInfoStr)
                    // When the old string does not parse, nothing is written, so the cached info
                    // stays as it was.
                    if (operationInfoBean != null) {
                        operationInfoList.add(operationInfoBean)
                        val gson = Gson()
                        val data = gson.toJson(operationInfoList)

                        // 保存当前活动数据到缓存中
                        AppDataUtil.putCacheString(
                            "operation_server_info_" + SystemProperties.getKeySuffix(),
                            data
                        )
                    }
                }

                val serverVersion: String = PrefUtils.getString(
                    context, keyConfig, "operation_server_version", ""
                )
                AppDataUtil.putCacheString(
                    "operation_server_version_" + SystemProperties.getKeySuffix(),
                    serverVersion
                )

                // 迁移旧版本的 icon 点击、展示数据信息
                // 要迁移的旧的活动点击次数
                val oldIconClickTimes: Int =
                    PrefUtils.getInt(
                        0,
                        context,
                        keyConfig,
                        "operation_icon_click_times"
                    )
                // Counts default to 0 when the old keys are absent, so the new keys are always
                // overwritten.
                PrefUtils.putInt(context, oldIconClickTimes, OperationUtils.getIconClickTimesKey())

                // 要迁移的旧的活动展示次数
                val oldIconShowTimes: Int =
                    PrefUtils.getInt(
                        0,
                        context,
                        keyConfig,
                        "operation_icon_show_times"
                    )
                PrefUtils.putInt(context, oldIconShowTimes, OperationUtils.getIconShowTimesKey())

                // 迁移活动 gif 是否已经展示过至新的 key
                val gifShow: Boolean = PrefUtils.getBoolean(
                    context,
                    "operation_gif_show",
                    false
                )
                val gifShowKey = "operation_gif_show_" + SystemProperties.getKeySuffix()
                PrefUtils.putBoolean(
                    App.getInstance(),
                    gifShowKey,
                    gifShow
                )
            } else if (sourceVersion <= 410) {
                val operationInfoStr =
                    AppDataUtil.getCacheString("operation_server_info_" + SystemProperties.getKeySuffix(), "")
                // 重新封装为列表后再保存
                val operationInfoList = ArrayList<OperationInfoBean>()
                val operationInfoBean: OperationInfoBean? =
                    OperationInfoBean.parseOperationInfoBean(operationInfoStr)
                if (operationInfoBean != null) {
                    operationInfoList.add(operationInfoBean)
                    val gson = Gson()
                    val data = gson.toJson(operationInfoList)

                    // 保存当前活动数据到缓存中
                    AppDataUtil.putCacheString(
                        "operation_server_info_" + SystemProperties.getKeySuffix(),
                        data
                    )
                }
            }
        }

        /**
         * 清空活动相关记录信息
         */
        @JvmStatic
        fun clearOperationCache() {
            // Resets the click and show counts to 0 and both flags to false. The stored info
            // itself is left untouched.
            val context: App = App.getInstance()
            // 清除点击、展示次数数据
            PrefUtils.putInt(
                context,
                0,
                OperationUtils.getIconClickTimesKey()
            )
            PrefUtils.putInt(
                context,
                0,
                OperationUtils.getIconShowTimesKey()
            )

            val gifShowKey = "operation_gif_show_" + SystemProperties.getKeySuffix()
            PrefUtils.putBoolean(
                context,
                gifShowKey,
                false
            )

            // 清除点击异常标志位
            PrefUtils.putBoolean(
                context,
                "operation_icon_clicked_error",
                false
            )
        }

        /**
         * 触发活动数据获取动作
         */
        @JvmStatic
        fun triggerOperationUpdate() {
            // 仅在开启运营活动时执行
            if (AppFlavorConfig.IS_OPERATION_OPEN) {
                val context = App.getInstance()

                // Skipped outside the main process or while App.deviceProtected is set, even
                // when operations are enabled.
                if (!App.getInstance().isMainProcess() || App.deviceProtected) {
                    return
                }
                TaskExecutor.submit(OperationTask(context, 0))
            }
        }
    }

    /**
     * 运营活动接口返回的运营活动信息数据
     */
    fun handleServerInfo(jsonObject: JSONObject) {
        val version = jsonObject.optString("v")
        // When the version is unchanged, the method returns before anything is written. optString
        // returns an empty string for a missing "v", so that value also counts as a version.
        if (serverVersion == version) {
            return
        }
        AppDataUtil.putCacheString(
            "operation_server_version_" + SystemProperties.getKeySuffix(),
            version
        )

        // 运营活动地区
        PrefUtils.putString(App.getInstance(), "operation_region", SystemProperties.get(
            "ro.miui.region", "IN"))

        try {
            val operateInfoArray = jsonObject.optJSONArray("operateInfo")
            // A missing or empty operateInfo array is treated as null, which clears the stored
            // info and resets the counters.
            if (operateInfoArray != null && operateInfoArray.length() > 0) {
                saveOperationServerInfo(operateInfoArray.toString())
            } else {
                saveOperationServerInfo(null)
            }
        } catch (e: Exception) {
            // Failures are reported and not rethrown. The version and region written above stay
            // saved.
            ErrorReporter.report("com/brirevel/kb/common/push/OperationManager", "handleServerInfo", e)
            if (DebugConfig.DEBUG) {
                e.message
            }
        }
    }
}
