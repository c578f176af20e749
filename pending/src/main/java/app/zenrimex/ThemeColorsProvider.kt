/*
 * Builds a new ThemeColors from the current locator's data store on each invoke.
 */
package app.zenrimex

import kotlin.jvm.internal.Lambda
import service.ServiceLocator
import ui.theme.colors.ThemeColors

object ThemeColorsProvider : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return ThemeColors(ServiceLocator.current().dataStore)
    }
}
