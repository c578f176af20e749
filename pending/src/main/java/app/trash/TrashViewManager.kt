/*
 * Inflates one TrashView on demand, adds it full-size and hidden to the IME container, and returns
 * it. Only a weak reference is kept, so once the view has been collected the next call inflates
 * and adds a fresh one. If the container is null, the view is returned without being attached.
 */
package app.trash

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.example.myapplication.trash.TrashView
import com.brirevel.kb.keyboard.R
import ime.ImeHolder
import java.lang.ref.WeakReference

class TrashViewManager(private val context: Context) {

    private var trashView: WeakReference<TrashView>? = null

    fun getTrashView(): TrashView? {
        if (trashView == null || trashView?.get() == null) {
            val view: TrashView =
                View.inflate(context, R.layout.view_trash, null) as TrashView
            ImeHolder.instance.container?.addView(
                view, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
            view.visibility = View.GONE
            this.trashView = WeakReference<TrashView>(view)
        }
        return trashView?.get()
    }
}
