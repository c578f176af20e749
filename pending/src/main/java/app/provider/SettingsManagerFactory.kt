/*
 * Builds a new PreviewZenriMex from the application context on each call; the held factory is
 * never read.
 */
package app.provider

import app.zenrimex.PreviewZenriMex
import com.minovik.business.MinovikContext

internal class SettingsManagerFactory(
    private val factory: PreviewZenriMex.SettingsBuilder,
) : () -> PreviewZenriMex {
    override fun invoke() = PreviewZenriMex(MinovikContext.application)
}
