/*
 * Reports whether the first argument is an EditorInfo whose IME action is search; missing or
 * non-EditorInfo arguments give false.
 */
package app.editor

import android.view.inputmethod.EditorInfo
import app.task.ConditionalTask

class SearchImeActionPredicate : ConditionalTask {
    override fun check(vararg args: Any?): Boolean {
        if (args.isNotEmpty() && args[0] is EditorInfo) {
            val editorInfo: EditorInfo = args[0] as EditorInfo
            // Infix and binds tighter than ==, so imeOptions is masked first. IME_ACTION_SEARCH
            // (3) combined with IME_FLAG_NO_EXTRACT_UI (0x10000000) masks to 3 and matches, while
            // a set 0x40000000 bit changes the masked value and fails.
            if (EditorInfo.IME_ACTION_SEARCH == editorInfo.imeOptions and 0x400000ff) {
                return true
            }
        }
        return false
    }
}
