/*
 * Returns an item's menuId for the debug listing of built toolbar items.
 */
package app.toolbar

import app.candidate.menu.ToolbarMenuItem

/**
 * 图标配置项的key
 */
internal object ToolbarItemKeySelector : (ToolbarMenuItem) -> String {

    override fun invoke(item: ToolbarMenuItem): String {
        return item.menuId
    }
}
