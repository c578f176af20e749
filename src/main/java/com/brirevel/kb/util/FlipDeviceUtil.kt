/*
 * Decides whether the device has a flip screen, first from one fixed brand and device pair, then,
 * for two brands, from a system property read by reflection, and caches the answer in volatile
 * fields. isFlipLargeScreen adds the desk-mode state from SmartConnectUtil and the real screen
 * aspect ratio.
 */
package com.brirevel.kb.util

import android.os.Build
import android.text.TextUtils
import app.util.DensityUtil
import report.ErrorReporter
import kotlin.jvm.JvmStatic

object FlipDeviceUtil {
    /**
     * The default arguments are the one pair checked in isFlippableScreen's list.
     */
    class FlipDeviceEntry(
        val brand: String = "nubia",
        val device: String = "P678F01"
    )

    @Volatile
    private var flipDeviceResult = false

    @Volatile
    private var flipCacheChecked = false

    @JvmStatic
    fun isFlippableScreen(): Boolean {
        if (flipCacheChecked) {
            return flipDeviceResult
        }
        val deviceList: ArrayList<FlipDeviceEntry> = arrayListOf(FlipDeviceEntry())
        for (flipDeviceEntry in deviceList) {
            if (TextUtils.equals(Build.BRAND, flipDeviceEntry.brand) && TextUtils.equals(Build.DEVICE, flipDeviceEntry.device)) {
                flipDeviceResult = true
                flipCacheChecked = true
                return true
            }
        }
        if (TextUtils.equals(Build.BRAND, "TECNO") || TextUtils.equals(Build.BRAND, "Infinix")) {
            var osSupport = ""
            // Any reflection failure is reported and leaves osSupport empty, so the device counts
            // as not flippable, and that answer is cached too.
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val method = cls.getDeclaredMethod("get", String::class.java)
                method.setAccessible(true)
                val result = method.invoke(null, "ro.os_flip_screen_support")
                osSupport = if (result is String) result else ""
            } catch (e: Throwable) {
                ErrorReporter.report("com/brirevel/kb/util/FlipDeviceUtil", "isFlippableScreenSupport", e)
            }
            if (TextUtils.equals(osSupport, "1")) {
                flipDeviceResult = true
                flipCacheChecked = true
                return true
            }
        }
        flipDeviceResult = false
        flipCacheChecked = true
        return false
    }

    @JvmStatic
    fun isFlipLargeScreen(): Boolean {
        val isFlip = isFlippableScreen()
        val isNight = SmartConnectUtil.isNightMode()
        // Desk mode forces false. Otherwise the short side over the long side must exceed 0.55, so
        // 1080 by 1920 (0.5625) passes and 1080 by 2400 (0.45) does not.
        val isNormalScreen = if (!isNight && isFlippableScreen()) {
            val width = DensityUtil.getRealWidth()
            val height = DensityUtil.getRealHeight()
            minOf(width, height).toFloat() / maxOf(width, height) > 0.55f
        } else {
            false
        }
        return isFlip && isNormalScreen
    }
}
