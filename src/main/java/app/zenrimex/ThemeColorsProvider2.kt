/*
 * Builds a new ThemeColors from the ServiceLocator data store on every call.
 */
package app.zenrimex

import service.ServiceLocator
import ui.theme.colors.ThemeColors

object ThemeColorsProvider2 : () -> ThemeColors {
    override fun invoke(): ThemeColors {
        val dataStore = ServiceLocator.getInstance().dataStore
        return ThemeColors(dataStore)
    }
}
