/*
 * Handles three kinds of click, chosen by type: toggling the suggestion panel, dismissing a
 * loading dialog after reporting how long it was shown, and dismissing a clipboard view's dialog.
 * For the panel, wasShownRecently picks the branch. Each branch stores a time under the same
 * preference key, runs spinAnimator forward or in reverse, and reports a statistic.
 */
package app.zenrimex

import android.app.Dialog
import android.util.Base64
import android.view.View
import com.brirevel.kb.common.statistic.EventLogger
import app.promo.LoadingDialog
import app.prefs.process.PrefUtils
import recommend.RecommendManager
import com.brirevel.kb.inputview.candidate.clipboard.CandidateClipboardView

class PanelToggleClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // type 0 expects a HalfZenriMex, 1 a LoadingDialog, anything else a
        // CandidateClipboardView.
        when (type) {
            0 -> {
                val panel = target as HalfZenriMex
                val wasShownRecently = panel.wasShownRecently
                val spinAnim = panel.spinAnimator
                val context = panel.context
                
                // For a recently shown panel, this branch stores 0 as the close time, reverses the
                // spin animation, and restarts openTimeMillis. It also clears the seen items and
                // restarts visibility tracking.
                if (wasShownRecently) {
                    val params = RecommendManager.statParams(false)
                    EventLogger.logEvent(220242, params)
                    val key = String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0))
                    PrefUtils.putLong(0L, context, key)
                    spinAnim.value.reverse()
                    // Restarting openTimeMillis here makes the other branch measure its elapsed
                    // time from this point.
                    panel.openTimeMillis = System.currentTimeMillis()
                    RecommendManager.setPanelState(false, false)
                    val seenItems = panel.seenItems
                    // seenItems is the same collection handed to GpSugUtils.addExposureTracker
                    // when the tracker was set up.
                    seenItems.clear()
                    val callback = panel.suggestionCallback
                    if (callback != null) {
                        callback.paused = false
                        // paused is cleared first. Type 1 then makes the runnable reset the
                        // tracker's first and last positions to -1 and recompute visible items,
                        // with checkVisibility false during that pass.
                        val task = DeferredTaskRunnable(callback, 1)
                        val scheduler = callback.scheduler
                        scheduler.post(task)
                    }
                    val currentSuggestion = panel.currentSuggestion
                    if (currentSuggestion != null) {
                        RecommendManager.clearItem(currentSuggestion)
                    }
                } else {
                    // Otherwise the current time is stored as the close time and the spin
                    // animation runs forward.
                    val key = String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0))
                    PrefUtils.putLong(System.currentTimeMillis(), context, key)
                    spinAnim.value.start()
                    // For example, opened at 10 000 and clicked at 12 500 gives 2 500 ms.
                    val elapsed = System.currentTimeMillis() - panel.openTimeMillis
                    val hintView = panel.getHintView()
                    
                    val label: String
                    // The label covers three states: hint visible,
                    // no entries with the action view absent or hidden, or anything else.
                    if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                        label = String(Base64.decode("bm8gc3VnZ2VzdGlvbg==\n", 0))
                    } else {
                        val entries = panel.getAdapter().items
                        var emptyAndHidden = false
                        // An empty list with no visible action view picks the second label. A
                        // non-empty list, or an empty one whose action view is visible, picks the
                        // third.
                        if (entries.isEmpty()) {
                            val actionValue = panel.actionView.value
                            emptyAndHidden = actionValue == null || actionValue.getVisibility() != View.VISIBLE
                        }
                        label = if (emptyAndHidden) {
                            String(Base64.decode("d2FpdGluZw==\n", 0))
                        } else {
                            String(Base64.decode("c2hvdyBkYXRh\n", 0))
                        }
                    }
                    RecommendManager.reportSearchResult(false, elapsed, null, label)
                }
                return
            }
            1 -> {
                val dialog = target as LoadingDialog
                val shownTime = dialog.shownTime
                // A shownTime of -1 skips the listener call; dismiss runs either way.
                if (shownTime != -1L) {
                    val listener = dialog.listener
                    if (listener != null) {
                        // For example, shown at 1 000 and clicked at 4 000 passes 3 000 to
                        // onAutoClose.
                        val elapsed = System.currentTimeMillis() - dialog.shownTime
                        listener.onAutoClose(elapsed)
                    }
                }
                dialog.dismiss()
                return
            }
            else -> {
                val clipboardView = target as CandidateClipboardView
                CandidateClipboardView.DEFAULT_VALUE
                val dialogRef = clipboardView.mDialogRef
                // Either the holder or the dialog it refers to may be null; each case skips
                // dismiss.
                if (dialogRef != null) {
                    val dialog = dialogRef.get() as Dialog?
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
                return
            }
        }
    }
}
