/*
 * Loads a drawable resource and returns it wrapped and tinted with one color, or null when the
 * resource cannot be loaded.
 */
package app.browser

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

internal object DrawableTinter {

    fun tintDrawable(context: Context, id: Int, color: Int): Drawable? {
        val drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id) ?: return null
        // valueOf gives the same color for every state, so pressed or disabled states are not
        // tinted differently.
        val tintList  = ColorStateList.valueOf(color)
        val wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)
        androidx.core.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable, tintList)
        return wrappedDrawable
    }
}
