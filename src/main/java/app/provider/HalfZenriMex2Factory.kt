/*
 * Creates a new HalfZenriMex2 from the application context each time it is invoked.
 */
package app.provider

import app.zenrimex.HalfZenriMex2
import com.minovik.business.MinovikContext

internal class HalfZenriMex2Factory : () -> HalfZenriMex2 {
    override fun invoke() = HalfZenriMex2(MinovikContext.application)
}
