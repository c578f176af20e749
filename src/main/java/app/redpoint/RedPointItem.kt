package app.redpoint

import android.content.Context

/** An item that can carry a red point; the red-point state is looked up by key. */
interface RedPointItem {
    val key: String

    fun hasRedPoint(context: Context): Boolean
}
