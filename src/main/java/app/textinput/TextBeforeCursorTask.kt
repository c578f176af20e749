/*
 * Reads the text before the cursor and hands it to EmailSuffixHelper.show on the main thread,
 * unless the text is empty or count has reached IGNORE_COUNT, in which case the helper's state is
 * reset.
 */
package app.textinput

import android.text.TextUtils
import app.candidate.control.InputViewSwitcher
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig
import java.util.concurrent.Callable

class TextBeforeCursorTask : Callable<Unit> {
    override fun call() {
        var text : CharSequence = ""
        // Reads up to 64 characters before the cursor of the editor the keyboard types into.
        text = InputViewSwitcher.instance.ime?.inputConnection?.getTextBeforeCursor(64, 0) ?: ""
        if (DebugConfig.DEBUG) {
            val before = text.toString()
        }
        // With no input connection the text is empty, so that case resets the state too.
        if(TextUtils.isEmpty(text) || EmailSuffixHelper.count >= EmailSuffixHelper.IGNORE_COUNT) {
            EmailSuffixHelper.reset()
        } else {
            CandidateViewUtils.postToMainThread {
                EmailSuffixHelper.show(text)
            }
        }
    }
}
