package app.browser

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

internal object DrawableTinter {

    fun tintDrawable(context: Context, id: Int, color: Int): Drawable? {
        // Returns null when the lookup gives none. Otherwise it returns the wrapped drawable
        // tinted with color.
        val drawable = h.b_2.c(context, id) ?: return null
        val tintList  = ColorStateList.valueOf(color)
        val wrappedDrawable = e0.c_2.i(drawable)
        e0.c_2.g(wrappedDrawable, tintList)
        return wrappedDrawable
    }
}
