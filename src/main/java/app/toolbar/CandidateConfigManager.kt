/*
 * Keeps the toolbar items shown in the candidate strip and the longer sub-candidate list in
 * mutable singleton fields. Both lists are built from comma-separated item names stored in
 * preferences. ensureLoaded and buildCandidateList call loadItems when a list is empty or after
 * reset has set needsReload. loadItems reads the stored names or picks defaults by device type and
 * version, parses them with ToolbarItemFilter.fromNames and writes the normalized names back.
 * buildCandidateList then filters the items, trims or pads them to getMaxCount slots, and records
 * hasOverflow and hasClipboard for other readers.
 */
package app.toolbar

import app.App
import app.ConfigManager
import app.candidate.menu.CandidateCloseItem
import app.candidate.menu.ClipboardMenuItem
import app.candidate.menu.EmptyMenuItem
import app.candidate.menu.ToolbarMenuItem
import app.candidate.menu.VoiceItem
import helper.ImeInputHelper
import report.ErrorReporter
import keys.PrefKeys
import app.prefs.process.PrefUtils
import clipboard.ClipboardAdapter
import com.config.AppFlavorConfig
import com.brirevel.kb.minovik.cpsbudget.CpsBubbleHelper
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil

object CandidateConfigManager {
    // 是否需要尝试重新加载一次配置；默认为false
    var needsReload: Boolean = false

    /**
     * 候选区域，是否有溢出
     */
    var hasOverflow: Boolean = false

    /**
     * 缓存的图标配置是否与默认配置不同
     */
    var iconConfigChanged: Boolean = false

    /**
     * 候选区域是否有剪贴板图标
     */
    var hasClipboard: Boolean = false

    /**
     * Toolbar items in configured order; empty means not yet loaded or cleared by reset.
     */
    var currentItems: List<ToolbarMenuItem> = emptyList()
    /**
     * Sub-candidate items; ensureLoaded also treats an empty list here as unloaded.
     */
    var mushroomItems: ArrayList<ToolbarMenuItem> = ArrayList()
    /**
     * Items parsed from the built-in sub-candidate names, rebuilt on every loadItems call.
     */
    @JvmStatic
    var defaultSubItems: ArrayList<ToolbarMenuItem> = ArrayList()

    /**
     * Loads only when either list is empty. A stored version that is missing or not an integer,
     * the empty default included, is reported and treated as 0, which picks the new-user defaults
     * in loadItems.
     */
    @JvmStatic
    fun ensureLoaded() {
        if (currentItems.isEmpty() || mushroomItems.isEmpty()) {
            val value = PrefUtils.getString(App.getInstance(), PrefKeys.getPrefFileName(), "key_candidate_config_version", "")
            val candidateConfigVersion = try {
                value.toInt()
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/drag/config/CandidateConfigManager", "getCandidateConfigVersion", e)
                0
            }
            loadItems(candidateConfigVersion)
        }
    }

    /**
     * Clears the three stored strings and both lists and sets needsReload, so the next
     * buildCandidateList loads twice: once through ensureLoaded and once in its needsReload
     * branch.
     */
    @JvmStatic
    fun reset() {
        PrefUtils.putString(App.getInstance(), "key_toolbar_icon_config", "")
        PrefUtils.putString(App.getInstance(), "key_keyboard_sub_candidate_setting_custom_config", "")

        PrefUtils.putString(App.getInstance(), "key_toolbar_split_keyboard_position", "")
        currentItems = emptyList()
        mushroomItems = ArrayList()
        needsReload = true
    }

    /**
     * 构建候选区域的IconList
     */
    @JvmStatic
    fun buildCandidateList(): ArrayList<ToolbarMenuItem> {
        ensureLoaded()

        var resultList = ArrayList<ToolbarMenuItem>()
        // On a flip large screen the stored config is ignored and a fixed three-item strip is
        // returned, leaving hasOverflow and hasClipboard unchanged.
        if (FlipDeviceUtil.isFlipLargeScreen()) {
            resultList.add(ClipboardMenuItem())
            resultList.add(VoiceItem())
            resultList.add(CandidateCloseItem())

            return resultList
        }

        // The flag is cleared only after loadItems returns, so an exception there leaves it set
        // for the next call.
        if (needsReload) {
            // 重新读取配置版本并加载
            val value = PrefUtils.getString(
                App.getInstance(),
                PrefKeys.getPrefFileName(),
                "key_candidate_config_version",
                ""
            )
            val candidateConfigVersion = try {
                value.toInt()
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/drag/config/CandidateConfigManager", "getCandidateConfigVersion", e)
                0
            }
            loadItems(candidateConfigVersion)
            needsReload = false
        }

        // An empty config returns an empty list with no padding, and the two flags keep their old
        // values.
        if (currentItems.isEmpty()) {
            return resultList
        }

        // Filtering works on a copy, so currentItems keeps hidden items. With replaceWithEmpty
        // true, each removed item leaves an empty slot and the length stays the same.
        resultList.addAll(currentItems)
        ToolbarItemFilter.filterItems(resultList, true)

        // 超过上限
        if (resultList.size > getMaxCount()) {
            // removeEmptySlot trims the list; hasOverflow means real items were cut.
            // With max 5, [a,b,c,d,empty,empty,e] trims to [a,b,c,d,e] and
            // hasOverflow is false. [a,b,c,d,e,f] drops f and hasOverflow is true.
            val realCount = resultList.count { it.menuId != "empty" }
            removeEmptySlot(getMaxCount(), resultList)
            hasOverflow = resultList.count { it.menuId != "empty" } < realCount
            resultList = ArrayList(resultList.subList(0, getMaxCount()))
        } else {
            // 未超过，用empty补齐
            hasOverflow = false
            var maxCount = getMaxCount()
            // Pads to the slot count; for example, four items and a max of 6 get two empty items.
            for (index in resultList.size until maxCount) {
                resultList.add(EmptyMenuItem())
            }
        }
        // 记录当前列表中是否有剪贴板图标
        hasClipboard = resultList.indexOfFirst { it.menuId == "clipboard" } != -1

        if (DebugConfig.DEBUG) {
            resultList.joinToString(", ") {
                return@joinToString ToolbarItemKeySelector.invoke(it)
            }
        }
        return resultList
    }

    /**
     * The result is 5 on narrow layouts and 6 otherwise, minus 1 while the CPS entry takes a slot, so
     * it ranges from 4 to 6.
     */
    fun getMaxCount(): Int {
        var maxCount = 5
        if ((ConfigManager.INSTANCE.config as ImeInputHelper).isNarrow) {
            maxCount = 5
        } else {
            maxCount = 6
        }

        if (CpsBubbleHelper.isEntryShowing()) {
            maxCount = maxCount - 1
        }
        return maxCount
    }

    /**
     * Shrinks the list in place, one item per recursive call, until its size is at most maxCount.
     * Each call drops the rightmost empty item, or the last item when no empty is left. Returns
     * true if an empty was removed or one remains. Example: max 4 and [a,empty,b,c,d] removes the
     * empty, leaving [a,b,c,d], and returns true.
     */
    fun removeEmptySlot(maxCount: Int, iconList: ArrayList<ToolbarMenuItem>): Boolean {
        if (iconList.size <= maxCount) {
            return iconList.any { it.menuId == "empty" }
        }

        var emptyIndex = -1
        for (index in iconList.size - 1 downTo 0) {
            val item = iconList[index]
            if (item.menuId == "empty") {
                emptyIndex = index
                break
            }
        }
        var removed = false
        if (emptyIndex != -1) {
            iconList.removeAt(emptyIndex)
            removed = true
        } else {
            iconList.removeAt(iconList.lastIndex)
        }
        val result = removeEmptySlot(maxCount, iconList)
        return if (removed || result) {
            true
        } else {
            false
        }
    }

    /**
     * 从SharePreference加载候选位图标配置
     */
    fun loadItems(configVersion: Int): Unit {
        // Saves the version passed in, so later ensureLoaded calls read it back.
        val value = configVersion.toString()
        PrefUtils.putString(
            App.getInstance(),
            "key_candidate_config_version",
            value
        )

        var defaultConfig: String
        val context = App.getInstance()
        val fileName = PrefKeys.getPrefFileName()
        val string = PrefUtils.getString(context, fileName, "key_toolbar_icon_config", "")
        // An empty stored config is replaced by a default chosen by foldable or not and by
        // version, where 0 picks the new-user set. The default is saved so later loads read it.
        if (string.isNullOrEmpty()) {
            if (FoldableDeviceUtil.isFoldableDevice()) {
                // 折叠屏
                defaultConfig =
                    if (configVersion == 0) "theme,voice,split,clipboard,empty,empty" else AppFlavorConfig.TOOLBAR_UNFOLD_ICON_CONFIG_OLD_USER
            } else {
                // 直板机
                defaultConfig =
                    if (configVersion == 0) AppFlavorConfig.TOOLBAR_ICON_CONFIG_NEW_USER else AppFlavorConfig.TOOLBAR_ICON_CONFIG_OLD_USER
            }
            // 容错，表示配置值为空，则用默认的
            PrefUtils.putString(App.getInstance(), "key_toolbar_icon_config", defaultConfig)
        } else {
            defaultConfig = string
        }
        // Names are split without trimming, so each must match a fromNames key exactly; unknown
        // names become empty items.
        val configKey = defaultConfig.split(",").toMutableList()
        if (FoldableDeviceUtil.isFoldableDevice()) {
            // 折叠屏
            val splitKeyboardPosition = PrefUtils.getString(
                App.getInstance(),
                fileName,
                "key_toolbar_split_keyboard_position",
                ""
            )
            // Outside pad layout, the saved split position, stored as index then name, overwrites
            // the name at that index when the index is in range. For example, "2,split" on six
            // names sets the third to split.
            if (!FoldableDeviceUtil.isPadLayout()) {
                if (!splitKeyboardPosition.isEmpty()) {
                    // 格式：位置,图标名
                    val positionConfig = splitKeyboardPosition.split(",")
                    val unfoldPosition = positionConfig[0]
                    val foldPosition = positionConfig[1]
                    val unfoldItem = unfoldPosition
                    if (unfoldItem.toInt() < configKey.size) {
                        configKey[unfoldItem.toInt()] = foldPosition
                    }
                }
            }
        }

        this.currentItems = ToolbarItemFilter.fromNames(configKey)
        val itemList = ArrayList(this.currentItems)
        // 不显示剪贴板时，用empty替换剪贴板图标
        if (!ClipboardAdapter.ClipboardVisibility.shouldShowClipboard()) {
            // Only the first item equal to a new ClipboardMenuItem is removed. Its replacement
            // goes before the first existing empty item, or at the end, so the count stays the
            // same.
            val clipboardIndex = itemList.indexOf(ClipboardMenuItem())
            if (clipboardIndex != -1) {
                itemList.removeAt(clipboardIndex)
                val emptyMenuItem = EmptyMenuItem()
                val indexOf = itemList.indexOf(emptyMenuItem)
                if (indexOf == -1) {
                    itemList.add(emptyMenuItem)
                } else {
                    itemList.add(indexOf, emptyMenuItem)
                }
            }
        }
        // The list is written back as menuIds only when the clipboard step changed it.
        if (itemList != this.currentItems) {
            this.currentItems = itemList
            val current = itemList.joinToString(",", transform = ItemKeySelector)
            PrefUtils.putString(App.getInstance(), "key_toolbar_icon_config", current)
        }

        // The visibility flag is stored only while a ClipboardMenuItem is still in the list.
        if (this.currentItems.find { it is ClipboardMenuItem } != null) {
            PrefUtils.putBoolean(App.getInstance(), "key_should_show_convenient_clipboard", ClipboardAdapter.ClipboardVisibility.shouldShowClipboard())
        }

        val defaultCustomConfig = "upgrade,theme,font,clipboard,textEdit,translate," +
                "language,update,numberRow,soundVibration,stickerPopup,oneHandedKb,float," +
                "split,kbSize,fontSize,symbols,more"

        var customConfig = PrefUtils.getString(
            App.getInstance(),
            PrefKeys.getPrefFileName(),
            "key_keyboard_sub_candidate_setting_custom_config",
            ""
        )

        // An empty stored custom list falls back to the eighteen built-in names.
        if (customConfig.isNullOrEmpty()) {
            customConfig = defaultCustomConfig
        }

        mushroomItems = ToolbarItemFilter.fromNames(customConfig.split(","))
        // clear() empties the previous list object before the field points to a new one, so
        // anything holding the old reference sees it empty.
        defaultSubItems.clear()
        defaultSubItems =
            ToolbarItemFilter.fromNames(defaultCustomConfig.split(","))

        // Saving menuIds means names fromNames did not recognize are stored as the empty item's
        // menuId.
        PrefUtils.putString(
            App.getInstance(),
            "key_keyboard_sub_candidate_setting_custom_config",
            mushroomItems.joinToString(",", transform = SubCandidateKeySelector)
        )
    }
}
