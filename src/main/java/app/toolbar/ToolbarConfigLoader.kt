/*
 * Builds the toolbar, unfolded-screen and sub-candidate item lists, used by
 * ToolbarItemFilter.loadConfig when the custom toolbar switch is off. loadToolbarConfig saves the
 * version, then compares a one-shot cached config with the known default strings to set
 * CandidateConfigManager.iconConfigChanged, which configChanged mirrors. The version and that flag
 * choose the defaults. Those defaults are used and saved only where the stored strings are empty.
 * The sub-candidate list comes from built-in names, not preferences.
 */
package app.toolbar

import app.App
import app.candidate.menu.ToolbarMenuItem
import keys.PrefKeys
import app.prefs.process.PrefUtils
import com.config.AppFlavorConfig
import com.brirevel.kb.util.FoldableDeviceUtil

object ToolbarConfigLoader {

    var toolbarItems: List<ToolbarMenuItem> = emptyList()

    /**
     * Starts as the same empty list as toolbarItems until loadToolbarConfig replaces it.
     */
    var unfoldItems: List<ToolbarMenuItem> = toolbarItems

    var subCandidateItems: ArrayList<ToolbarMenuItem> = ArrayList()

    var configChanged: Boolean = false

    @JvmStatic
    var configDirty: Boolean = false

    @JvmStatic
    fun loadToolbarConfig(configVersion: Int) {
        val context = App.getInstance()
        val value = configVersion.toString() // 将当前version值写入SP
        PrefUtils.putString(
            context,
            "key_candidate_config_version",
            value
        )
        // Reset first so a run with no cached config reports no change.
        CandidateConfigManager.iconConfigChanged = false

        var defaultConfig = "theme,voice,float,clipboard,empty,empty"
        var defaultUnfoldConfig = "theme,voice,split,clipboard,empty,empty"
        val appContext = App.getInstance()
        val fileName = PrefKeys.getPrefFileName()
        val cachedConfig = PrefUtils.getString(appContext, fileName, "key_toolbar_icon_config_cache", "")
        // A non-empty cache counts as changed only if it equals none of this device type's default
        // strings. It is then cleared, so each cached value is checked once.
        if (!cachedConfig.isNullOrEmpty()) {
            if (FoldableDeviceUtil.isFoldableDevice()) {
                // 折叠屏
                val foldConfigOld = AppFlavorConfig.TOOLBAR_FOLD_ICON_CONFIG_OLD_USER
                val foldConfigNew = "theme,voice,float,clipboard,empty,empty"
                val unfoldConfigOld = AppFlavorConfig.TOOLBAR_UNFOLD_ICON_CONFIG_OLD_USER
                val unfoldConfigNew = "theme,voice,split,clipboard,empty,empty"
                val check = cachedConfig != foldConfigNew && cachedConfig != foldConfigOld &&
                        cachedConfig != unfoldConfigNew && cachedConfig != unfoldConfigOld
                if (check) {
                    CandidateConfigManager.iconConfigChanged = true
                }
            } else {
                // 直板机
                val oldConfig = AppFlavorConfig.TOOLBAR_ICON_CONFIG_OLD_USER
                val newConfig = AppFlavorConfig.TOOLBAR_ICON_CONFIG_NEW_USER
                if (cachedConfig != newConfig && cachedConfig != oldConfig) {
                    CandidateConfigManager.iconConfigChanged = true
                }
            }
            PrefUtils.putString(App.getInstance(), "key_toolbar_icon_config_cache", "")
        } else {
            CandidateConfigManager.iconConfigChanged = false
        }

        configChanged = CandidateConfigManager.iconConfigChanged

        // Version 0 or a changed cache keeps the new-user defaults, and any other version switches
        // to the old-user set. Non-foldables get an empty unfolded default.
        if (FoldableDeviceUtil.isFoldableDevice()) {
            if (configVersion != 0 && !configChanged) {
                defaultConfig = AppFlavorConfig.TOOLBAR_FOLD_ICON_CONFIG_OLD_USER
            }
            if (configVersion != 0 && !configChanged) {
                defaultUnfoldConfig = AppFlavorConfig.TOOLBAR_UNFOLD_ICON_CONFIG_OLD_USER
            }
        } else {
            if (configVersion != 0 && !configChanged) {
                defaultConfig = AppFlavorConfig.TOOLBAR_ICON_CONFIG_OLD_USER
            } else {
                defaultConfig = AppFlavorConfig.TOOLBAR_ICON_CONFIG_NEW_USER
            }

            defaultUnfoldConfig = ""
        }
        var storedConfig = PrefUtils.getString(App.getInstance(), PrefKeys.getPrefFileName(), "key_toolbar_icon_config", "")
        // A stored config always beats the computed default; an empty one is filled with that
        // default.
        if (!storedConfig.isNullOrEmpty()) {
            defaultConfig = storedConfig
        } else {
            // 容错，表示配置值为空，则用默认的
            PrefUtils.putString(App.getInstance(), "key_toolbar_icon_config", defaultConfig)
        }

        toolbarItems = ToolbarItemFilter.fromNames(defaultConfig.split(","))
        var storedUnfoldConfig = PrefUtils.getString(App.getInstance(), PrefKeys.getPrefFileName(), "key_toolbar_unfold_icon_default_config", "")
        if (!storedUnfoldConfig.isNullOrEmpty()) {
            defaultUnfoldConfig = storedUnfoldConfig
        } else {
            // 容错，表示配置值为空，则用默认的
            PrefUtils.putString(App.getInstance(), "key_toolbar_unfold_icon_default_config", defaultUnfoldConfig)
        }

        // An empty string splits into one empty name, so with nothing stored a non-foldable gets a
        // single empty item here.
        unfoldItems = ToolbarItemFilter.fromNames(defaultUnfoldConfig.split(","))

        val defaultSubCandidateConfig = "upgrade,theme,font,clipboard,textEdit,translate," +
                "language,update,numberRow,soundVibration,stickerPopup,oneHandedKb,float," +
                "split,kbSize,fontSize,symbols,more"
        // Rebuilt from the fixed names on every call, ignoring any saved custom list.
        subCandidateItems = ToolbarItemFilter.fromNames(defaultSubCandidateConfig.split(","))
    }
}
