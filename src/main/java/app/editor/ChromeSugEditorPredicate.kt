/*
 * Accepts an editor only when the first argument is an EditorInfo whose package matches a
 * Base64-encoded package name and SugUtils.isSearchInput also accepts it. Anything else, including
 * no arguments, gives false.
 */
package app.editor

import android.util.Base64
import android.view.inputmethod.EditorInfo
import app.task.ConditionalTask
import com.minovik.business.data.sug.SugUtils

class ChromeSugEditorPredicate : ConditionalTask {
    override fun check(vararg args: Any?): Boolean {
        if (args.isNotEmpty() && args[0] is EditorInfo) {
            val editorInfo: EditorInfo = args[0] as EditorInfo
            // The stored name is decoded on every call. The package comparison runs first, so
            // SugUtils is consulted only for that one package.
            if (String(Base64.decode("Y29tLmFuZHJvaWQuY2hyb21l\n", Base64.DEFAULT)) == editorInfo.packageName && SugUtils.isSearchInput(
                    editorInfo
                )
            ) {
                return true
            }
        }
        return false
    }
}
