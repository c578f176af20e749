package com.brirevel.kb.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import app.AppHolder
import app.util.DensityUtil
import report.ErrorReporter
import kotlin.jvm.JvmStatic

/**
 * 屏幕类型判断
 *
 */
object FoldableDeviceUtil {

    /**
     * Called from isPadLayout whenever the computed pad state differs from the last one recorded.
     */
    interface LayoutChangeListener {
        fun onPadStateChanged(isPadState: Boolean)
    }

    @JvmField
    var foldThreshold: Float = 0.06f
    class FoldableDeviceEntry(val brand: String, val device: String)

    @JvmStatic
    fun getDeviceType(): String {
        if (!TextUtils.isEmpty(deviceTypeCache)) {
            return deviceTypeCache
        }
        deviceTypeCache = when {
            !isFoldableDevice() -> "5"
            !isPadLayout() -> if (screenLayoutFlag) {
                "6"
            } else {
                if (DensityUtil.isLandscape(AppHolder.application)) "1" else "2"
            }
            else -> if (DensityUtil.isLandscape(AppHolder.application)) "3" else "4"
        }
        return deviceTypeCache
    }

    /**
     * The checked flag is set only after foldableResult, so readers that see it also see the
     * result.
     */
    @Volatile
    private var foldableChecked = false

    @Volatile
    private var foldableResult = false

    @Volatile
    var deviceTypeCache: String = ""

    var screenLayoutFlag = false

    /**
     * 判断是否是折叠屏折叠后的状态
     */
    @Volatile
    private var padLayoutState = false
    /**
     * 布局状态变化监听器
     */
    private val layoutListeners = java.util.ArrayList<LayoutChangeListener>()
    @JvmStatic
    fun isPadLayout(): Boolean {
        // On a non-foldable device this is always false and listeners never fire.
        var isPadLayout = false
        if (isFoldableDevice()) {
            val context: Context? = AppHolder.application
            val configuration: Configuration? = context?.resources?.configuration
            if (configuration != null) {
                // Only SCREENLAYOUT_LONG_YES marks pad layout. Any other long value leaves it
                // false.
                when (configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK) {
                    Configuration.SCREENLAYOUT_LONG_YES -> {
                        isPadLayout = true
                    }
                }
            } else {
                // Fallback without a configuration uses a ratio below 0.65. For example, 1080x2400
                // gives 0.45, which is pad layout; 1800x2000 gives 0.9, which is not.
                val width = DensityUtil.getRealWidth()
                val height = DensityUtil.getRealHeight()
                val size = (minOf(width, height)).toFloat() /
                        maxOf(width, height)
                if (size < 0.65) {
                    isPadLayout = true
                }
            }
        }

        // padLayoutState starts false, so a first result of false notifies nobody. Listeners run
        // synchronously on the calling thread in registration order.
        if (padLayoutState != isPadLayout && isFoldableDevice()) {
            padLayoutState = isPadLayout
            for (listener in layoutListeners) {
                listener.onPadStateChanged(isPadLayout)
            }
        }
        return isPadLayout
    }

    /**
     * 是否是折叠屏品牌
     */
    @JvmStatic
    fun isFoldableDevice(): Boolean {
        if (foldableChecked) {
            return foldableResult
        }
        /**
         * 已知的折叠屏机型
         */
        val foldableDeviceList: ArrayList<FoldableDeviceEntry> = arrayListOf(
            FoldableDeviceEntry("TECNO", "TECNO-AD10"),
            FoldableDeviceEntry("Xiaomi", "cetus"),
            FoldableDeviceEntry("samsung", "q2q"),
            FoldableDeviceEntry("samsung", "v2q"),
            FoldableDeviceEntry("OPPO", "OP4E75L1")
        )
        // 第一步：判断是否为该品牌的特定机型
        for (foldableEntry in foldableDeviceList) {
            // Checks run in three steps. The first match caches true and returns.
            if (TextUtils.equals(Build.BRAND, foldableEntry.brand) && TextUtils.equals(Build.DEVICE, foldableEntry.device)) {
                foldableResult = true
                foldableChecked = true
                return true
            }
        }
        // 第二步：机型列表兼容之后的兜底策略
        if (TextUtils.equals(Build.BRAND, "TECNO") || TextUtils.equals(Build.BRAND, "Infinix")) {
            var osSupport: String? = null
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val method = cls.getDeclaredMethod("get", String::class.java)
                method.setAccessible(true)
                // Only the exact value "1" counts. A null or any other value falls through to step
                // three.
                val result = method.invoke(null, "ro.os_foldable_screen_support")
                if (result is String) {
                    osSupport = result
                }
            } catch (e: Throwable) {
                ErrorReporter.report("com/brirevel/kb/util/FoldableDeviceUtil", "isFoldableScreenSupport", e)
                e.printStackTrace()
            }
            if (TextUtils.equals(osSupport, "1")) {
                foldableResult = true
                foldableChecked = true
                return true
            }
        }
        // 第三步：通过 FtDeviceInfo 判断
        var vofoldableSupport: String? = null
        try {
            // 反射，去获取当前vo系统OS是否支持折叠屏
            val clsSystemProperties = Class.forName("android.util.FtDeviceInfo")
            val methodGet = clsSystemProperties.getDeclaredMethod("getDeviceType")
            methodGet.isAccessible = true
            val result = methodGet.invoke(null)
            if (result is String) {
                vofoldableSupport = result
            }
        } catch (e: Throwable) {
            ErrorReporter.report("com/brirevel/kb/util/FoldableDeviceUtil", "isVoFoldableScreenSupport", e)
            e.printStackTrace()
        }
        // Only the exact string "foldable" marks the device as foldable.
        if (TextUtils.equals(vofoldableSupport, "foldable")) {
            foldableResult = true
            foldableChecked = true
            return true
        }
        foldableResult = false
        foldableChecked = true
        return false
    }

    /**
     * 当前是否是折叠屏展开的状态
     */
    @JvmStatic
    fun isFoldableUnfolded(): Boolean {
        // This also runs isPadLayout, so it can trigger listener callbacks.
        return isFoldableDevice() && !isPadLayout()
    }
}
