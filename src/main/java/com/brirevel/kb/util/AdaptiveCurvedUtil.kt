/*
 * Answers whether the device is a known curved-screen model and caches the answer in two volatile
 * fields, so later calls return it without checking the feature flag or the device list again.
 */
package com.brirevel.kb.util

import android.os.Build
import android.text.TextUtils
import com.config.CommonFlavorConfig
import kotlin.jvm.JvmStatic

object AdaptiveCurvedUtil {

    @Volatile
    private var adaptiveCurvedResult = false

    @Volatile
    private var adaptiveCurvedChecked = false

    class CurvedDeviceEntry(val brand: String, val device: String)

    /**
     * 是否是已知的曲面屏机型
     */
    @JvmStatic
    fun isAdaptiveCurvedDevice(): Boolean {
        /**
         * Every branch writes the result before the checked flag, so a reader that sees the flag
         * as true also sees the stored answer.
         */
        if (adaptiveCurvedChecked) {
            return adaptiveCurvedResult
        }
        if (!CommonFlavorConfig.ENABLE_ADAPTIVE_CURVED_DEVICE) {
            adaptiveCurvedResult = false
            adaptiveCurvedChecked = true
            return false
        }
        /**
         * A match needs both Build.BRAND and Build.DEVICE to equal an entry exactly, case
         * included; a matching device code under another brand does not count.
         */
        val deviceList: ArrayList<CurvedDeviceEntry> = arrayListOf(
            CurvedDeviceEntry("TECNO", "TECNO-CM6"),
            CurvedDeviceEntry("TECNO", "TECNO-CM7"),
            CurvedDeviceEntry("TECNO", "TECNO-KM7"),
            CurvedDeviceEntry("TECNO", "TECNO-LJ8k"),
            CurvedDeviceEntry("Infinix", "Infinix-X6870"),
            CurvedDeviceEntry("Infinix", "Infinix-X6886")
        )
        for (deviceEntry in deviceList) {
            if (TextUtils.equals(Build.BRAND, deviceEntry.brand) && TextUtils.equals(Build.DEVICE, deviceEntry.device)) {
                adaptiveCurvedResult = true
                adaptiveCurvedChecked = true
                return true
            }
        }
        adaptiveCurvedResult = false
        adaptiveCurvedChecked = true
        return false
    }
}
