/*
 * Turns stored item names into toolbar items and removes items that should not show in the current
 * device and app state. filterItems checks the upgrade, update, split, sticker-popup and translate
 * entries in turn. Each match goes to relocateItem, which removes it and can leave an empty item
 * so the length is kept. Lookups use indexOf, so an entry is found only if a freshly constructed
 * item equals it. loadConfig chooses between ToolbarConfigLoader and CandidateConfigManager by the
 * custom toolbar switch.
 */
package app.toolbar

import android.os.Build
import app.App
import app.AppConfigHolder
import app.SwitchConfigs
import app.candidate.control.InputViewSwitcher
import app.candidate.menu.ClipboardMenuItem
import app.candidate.menu.EmptyMenuItem
import app.candidate.menu.EmojiItem
import app.candidate.menu.FloatMenuItem
import app.candidate.menu.FontMenuItem
import app.candidate.menu.FontSizeMenuItem
import app.candidate.menu.KbSizeMenuItem
import app.candidate.menu.LanguageMenuItem
import app.candidate.menu.NumberRowMenuItem
import app.candidate.menu.OneHandedMenuItem
import app.candidate.menu.SearchMenuItem
import app.candidate.menu.SettingsMenuItem
import app.candidate.menu.SoundVibrationMenuItem
import app.candidate.menu.SplitMenuItem
import app.candidate.menu.StickerPopupMenuItem
import app.candidate.menu.SymbolsMenuItem
import app.candidate.menu.TextEndMenuItem
import app.candidate.menu.ThemeMenuItem
import app.candidate.menu.ToolbarMenuItem
import app.candidate.menu.TranslateMenuItem
import app.candidate.menu.UpdateMenuItem
import app.candidate.menu.UpgradeMenuItem
import app.candidate.menu.VoiceItem
import globals.AppGlobals
import app.prefs.process.PrefUtils
import app.privacy2.TranslateManager
import com.brirevel.kb.util.SplitKeyboardUtil
import app.net.HttpClient
import update.AppUpdateOffer
import app.upgrade.UpgradeVersionManager
import com.config.KeyboardFlavorConfig
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.FoldableDeviceUtil
import floating.drag.DragKeyboardController
import keyboard.floating.FloatingController
import kotlin.jvm.JvmStatic

object ToolbarItemFilter {
    /**
     * Each check removes at most the first matching item. The update check sends its two statistic
     * reports every time a newer allowed offer is found, so each call can report again.
     */
    fun filterItems(resultList: ArrayList<ToolbarMenuItem>, replaceWithEmpty: Boolean) {
        val upgradeItem = UpgradeMenuItem()
        // The upgrade item stays only when IS_GP_UPDATE is set and shouldUpgrade returns true.
        if (!KeyboardFlavorConfig.IS_GP_UPDATE || !UpgradeVersionManager.shouldUpgrade()) {
            val index = resultList.indexOf(upgradeItem)
            relocateItem(index, resultList, replaceWithEmpty)
        }

        // 有新版本时保留更新图标并打点
        var showUpdate = false
        // The update item stays only when IS_GP_UPDATE is off and a valid offer has a code above
        // the installed versionCode for an allowed country.
        if (!KeyboardFlavorConfig.IS_GP_UPDATE) {
            val bean = AppUpdateOffer.getUpdateInfo()
            if (AppUpdateOffer.isValid(bean)) {
                val versionCode = bean.code
                val currentVersion = AppConfigHolder.versionCode
                if (currentVersion < versionCode && AppUpdateOffer.isCountryAllowed(bean.countries)) {
                    StatisticHelper.report(100762, null)
                    StatisticHelper.report(200685, HttpClient.getNetworkState(App.getInstance()))
                    showUpdate = true
                }
            }
        }

        if (!showUpdate) {
            val updateItem = UpdateMenuItem()
            val index = resultList.indexOf(updateItem)
            relocateItem(index, resultList, replaceWithEmpty)
        }

        // 处理分屏显示
        val more = SplitKeyboardUtil.keySplitOpened
        // Split stays only when drag and floating drag are both off, keySplitOpened is true and
        // the foldable is unfolded. Any one of these failing removes it.
        if (DragKeyboardController.getInstance().isEnabled() ||
            FloatingController.instance.isDraggable() ||
            !more ||
            !FoldableDeviceUtil.isFoldableUnfolded()
        ) {
            val splitMenuItem = SplitMenuItem()
            val splitIndex = resultList.indexOf(splitMenuItem)
            relocateItem(splitIndex, resultList, replaceWithEmpty)
        }

        val predictHelper = InputViewSwitcher.getInstance().getPredictHelper()
        // From API 21 with a predict helper, the stored switch decides and defaults to false.
        // Without a helper the entry shows; below API 21 it is hidden.
        val isAboveL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        val isShow = if (isAboveL && predictHelper != null) {
            PrefUtils.getBoolean(AppGlobals.getApplication(), "key_sticker_predict_enter_switch", false)
        } else {
            isAboveL
        }
        if (!isShow) {
            val index = resultList.indexOf(StickerPopupMenuItem())
            relocateItem(index, resultList, replaceWithEmpty)
        }

        if (!TranslateManager.enabled) {
            val item = TranslateMenuItem()
            val index = resultList.indexOf(item)
            relocateItem(index, resultList, replaceWithEmpty)
        }
    }

    /**
     * 根据名称加载配置项
     */
    @JvmStatic
    fun fromNames(list: List<String>): ArrayList<ToolbarMenuItem> {
        // Makes a new item per name in the same order and keeps blanks and duplicates. For
        // example, ["theme","x"] gives a theme item followed by an empty item.
        val resultList = ArrayList<ToolbarMenuItem>()
        for (key in list) {
            when (key) {
                "more" -> resultList.add(SettingsMenuItem())
                "theme" -> resultList.add(ThemeMenuItem())
                "search" -> resultList.add(SearchMenuItem())
                "font" -> resultList.add(FontMenuItem())
                "clipboard" -> resultList.add(ClipboardMenuItem())
                "textEdit" -> resultList.add(TextEndMenuItem())
                "translate" -> resultList.add(TranslateMenuItem())
                "language" -> resultList.add(LanguageMenuItem())
                "update" -> resultList.add(UpdateMenuItem())
                "upgrade" -> resultList.add(UpgradeMenuItem())
                "voice" -> resultList.add(VoiceItem())
                "emoji" -> resultList.add(EmojiItem())
                "numberRow" -> resultList.add(NumberRowMenuItem())
                "soundVibration" -> resultList.add(SoundVibrationMenuItem())
                "stickerPopup" -> resultList.add(StickerPopupMenuItem())
                "oneHandedKb" -> resultList.add(OneHandedMenuItem())
                "float" -> resultList.add(FloatMenuItem())
                "split" -> resultList.add(SplitMenuItem())
                "kbSize" -> resultList.add(KbSizeMenuItem())
                "fontSize" -> resultList.add(FontSizeMenuItem())
                "symbols" -> resultList.add(SymbolsMenuItem())
                else -> resultList.add(EmptyMenuItem())
            }
        }
        return resultList
    }

    /**
     * 加载配置
     */
    fun loadConfig(configVersion: Int) {
        // With the switch off, its default, the loader path with the cache check runs. When on,
        // loadItems also applies clipboard visibility and the split position.
        val isCustomized = SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)
        if (!isCustomized) {
            ToolbarConfigLoader.loadToolbarConfig(configVersion)
        } else {
            CandidateConfigManager.loadItems(configVersion)
        }
    }

    /**
     * 删除指定项，replaceWithEmpty时补一个empty项
     */
    fun relocateItem(index: Int, result: ArrayList<ToolbarMenuItem>, replaceWithEmpty: Boolean) {
        // A -1 from a failed indexOf means there is nothing to remove.
        if (index == -1) return

        // The empty item goes before the first existing empty, or at the end if there is none. For
        // example, removing a from [a,b,empty] gives [b,empty,empty].
        if (replaceWithEmpty) {
            result.removeAt(index)
            val emptyItem = EmptyMenuItem()
            val emptyIndex = result.indexOf(emptyItem)
            if (emptyIndex == -1) {
                result.add(emptyItem)
            } else {
                result.add(emptyIndex, emptyItem)
            }
        } else {
            result.removeAt(index)
        }
    }
}
