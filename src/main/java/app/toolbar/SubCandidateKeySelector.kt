/*
 * Maps an item to its menuId when saving the sub-candidate list.
 */
package app.toolbar

import app.candidate.menu.ToolbarMenuItem

internal object SubCandidateKeySelector : (ToolbarMenuItem) -> String {

    override fun invoke(item: ToolbarMenuItem): String {
        return item.menuId
    }
}
