/*
 * Runs one deferred view action picked by type. Type 0 starts a search ad request, type 1
 * refreshes the switch-tools screen and shows a toast, and any other type trims the last clipboard
 * entry.
 */
package app

import app.stats.Statistics
import com.brirevel.kb.debug.SwitchToolsActivity
import com.brirevel.kb.inputview.candidate.clipboard.CandidateClipboardView
import com.brirevel.kb.inputview.candidate.search.KBSearchAdManager
import com.brirevel.kb.util.ToastHelper

class ViewActionRunnable(private val obj: Any, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val adManager = obj as KBSearchAdManager
                if (KBSearchAdManager.isRequesting) {
                    KBSearchAdManager.isRequesting = true
                    return
                }
                // Starting a request logs the start event, enables ads and icons, then marks a
                // request as in flight.
                Statistics.onEvent(1, "KEY_START_KB")
                KBSearchAdManager.isAdEnabled = true
                KBSearchAdManager.isIconEnabled = true
                KBSearchAdManager.isRequesting = true

            }
            1 -> {
                val activity = obj as SwitchToolsActivity
                // The screen is refreshed before the toast confirms the update.
                activity.refresh()
                ToastHelper.getInstance().showToast(0, "更新成功")
                return
            }
            else -> {
                val clip = obj as CandidateClipboardView
                val adapter = clip.clipAdapter ?: return
                // The last item is removed only if it sits past the header rows and is not
                // pinned. An empty adapter gives -1, which is skipped.
                val lastIndex = adapter.itemCount - 1
                if (lastIndex < clip.mHeaderCount || adapter.getClipData(lastIndex).pinned) {
                    return
                }
                clip.removeItem(lastIndex)
            }

        }
    }
}
