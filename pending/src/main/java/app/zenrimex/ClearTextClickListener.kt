/*
 * Clears the preview panel's query on click: when its input field holds text, the shared theme
 * manager's input is reset and emptied, then the panel is told the query is empty.
 */
package app.zenrimex

import android.text.TextUtils
import android.view.View
import app.browser.LogTags
import service.ServiceLocator

class ClearTextClickListener(private val panel: PreviewZenriMex) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null field counts as empty, so the click does nothing.
        if (TextUtils.isEmpty(panel.getInputField()?.text)) return
        val tag = LogTags.TAG
        val themeManager = ServiceLocator.getInstance().themeManager
        if (themeManager != null) {
            themeManager.resetInput(100, true, 100, 0)
        }
        val themeManager2 = ServiceLocator.getInstance().themeManager
        themeManager2?.setText("")
        panel.onQueryChanged("")
    }
}
