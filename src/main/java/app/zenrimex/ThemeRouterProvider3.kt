/*
 * Each call builds a new ThemeColors from the service locator's data store.
 */
package app.zenrimex

import service.ServiceLocator
import ui.theme.colors.ThemeColors

// 主题色提供
class ThemeRouterProvider3 : () -> ThemeColors {
    override fun invoke(): ThemeColors = ServiceLocator.getInstance().dataStore
        .let { ThemeColors(it) }
}
