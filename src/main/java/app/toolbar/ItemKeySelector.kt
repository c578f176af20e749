/*
 * Maps an item to its menuId when saving the toolbar config.
 */
package app.toolbar

import app.candidate.menu.ToolbarMenuItem

/**
 * 图标配置项的key
 */
internal object ItemKeySelector : (ToolbarMenuItem) -> String {

    override fun invoke(item: ToolbarMenuItem): String {
        return item.menuId
    }
}
