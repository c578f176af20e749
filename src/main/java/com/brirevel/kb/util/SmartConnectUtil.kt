/*
 * Holds desk-mode and external-display flags that callers refresh through refreshConfiguration and
 * detectExternalDisplay and read through the is-getters. With the smart-connect flag off, every
 * getter returns false and both refresh paths do nothing, whatever the fields hold.
 */
package com.brirevel.kb.util

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.text.TextUtils
import android.view.Display
import app.AppHolder
import com.config.CommonFlavorConfig
import kotlin.jvm.JvmStatic

object SmartConnectUtil {

    /**
     * 是否处于桌面 UI 模式
     */
    @JvmField
    var nightMode = false

    /**
     * 外接显示器是否已连接
     */
    @Volatile
    var displayConnected = false

    @Volatile
    var displayActive = false

    @JvmStatic
    fun isDisplayActive(): Boolean {
        if (!CommonFlavorConfig.ENABLE_SMART_CONNECT) {
            return false
        }
        return displayActive
    }

    @JvmStatic
    fun isDisplayConnected(): Boolean {
        if (!CommonFlavorConfig.ENABLE_SMART_CONNECT) {
            return false
        }
        return displayConnected
    }

    @JvmStatic
    fun isNightMode(): Boolean {
        if (!CommonFlavorConfig.ENABLE_SMART_CONNECT) {
            return false
        }
        return nightMode
    }

    @JvmStatic
    fun refreshConfiguration(context: Context?) {
        val configuration = context?.resources?.configuration
        updateNightModeFromConfig(configuration)
    }

    /**
     * 根据配置更新桌面 UI 模式状态
     */
    @JvmStatic
    fun updateNightModeFromConfig(configuration: Configuration?) {
        if (!CommonFlavorConfig.ENABLE_SMART_CONNECT) {
            return
        }
        if (configuration == null) {
            return
        }
        // Only the UI mode type bits are compared, so desk mode gives true with any night setting,
        // and normal, car or television types give false; a null configuration keeps the previous
        // value.
        nightMode = (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK
    }

    /**
     * 外接显示器是否已连接
     */
    @JvmStatic
    fun detectExternalDisplay() {
        if (!CommonFlavorConfig.ENABLE_SMART_CONNECT) {
            return
        }
        val systemService = AppHolder.application.getSystemService(Context.DISPLAY_SERVICE)
        val dm = systemService as? DisplayManager
        if (dm != null) {
            val displays: Array<Display> = dm.getDisplays()
            // With a single display nothing is scanned and displayConnected is cleared. A display
            // whose name contains either marker sets both flags and ends the scan; without a match
            // only displayConnected is cleared, and displayActive keeps its previous value.
            if (displays.size > 1) {
                for (display in displays) {
                    val name = display.getName()
                    if (!TextUtils.isEmpty(name)) {
                        if (name.contains("AppStream")) {
                            displayConnected = true
                            displayActive = true
                            return
                        }
                    }
                    if (name.contains("DesktopMode")) {
                        displayConnected = true
                        displayActive = true
                        return
                    }
                }
            }
        }
        displayConnected = false
    }
}
