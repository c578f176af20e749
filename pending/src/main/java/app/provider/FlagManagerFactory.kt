/*
 * Builds a new FullPreSugPresenter from the application context and the enabled flag each time it
 * is invoked.
 */
package app.provider

import app.presug.FullPreSugPresenter
import com.minovik.business.MinovikContext

internal class FlagManagerFactory(
    private val enabled: Boolean,
) : () -> FullPreSugPresenter {
    override fun invoke() = FullPreSugPresenter(
        MinovikContext.application,
        enabled,
    )
}
