/*
 * Handles a click in one of two ways chosen by action. Action 0 reports a negative click to a
 * DialogBuilder.DialogListener and dismisses its DialogBuilder's dialog. Any other action deletes
 * the clip at the clicked ViewHolder's position from a CandidateClipboardView. It logs statistics,
 * removes the clip from the clip manager's pinned or normal store, removes the row from the view
 * and reports the clip type. It then dismisses the dialog referenced by mDialogRef.
 */
package app.promo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.latin.utils.DialogUtils
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.inputview.candidate.clipboard.CandidateClipboardView

class ClipboardClickListener(val action: Int, val primary: Any, val owner: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val listener = primary as DialogBuilder.DialogListener
                val dialogBuilder = owner as DialogBuilder
                listener.onNegativeClick()
                dialogBuilder.dialog?.let {
                    DialogUtils.dismiss(it)
                    dialogBuilder.dialog = null
                }
            }

            else -> {
                val candidateClipboardView = primary as CandidateClipboardView
                val holder = owner as RecyclerView.ViewHolder
                CandidateClipboardView.logStatistics()
                candidateClipboardView.clipAdapter?.let { adapter ->
                    val position = holder.adapterPosition
                    val headerCount: Int = candidateClipboardView.mHeaderCount
                    // Header rows sit below mHeaderCount and are skipped. For example, with 1
                    // header and an itemCount of 5, only positions 1 to 4 delete anything. A
                    // detached holder reports -1, which also fails this check.
                    if (position >= headerCount && position < adapter.itemCount) {
                        val clipData = adapter.getClipData(position)
                        // Pinned and normal clips are deleted through separate manager calls,
                        // chosen by the pinned flag, before the row leaves the view.
                        if (clipData.pinned) {
                            candidateClipboardView.clipManager?.deletePinnedClip(clipData)
                        } else {
                            candidateClipboardView.clipManager?.deleteNormalClip(clipData)
                        }
                        candidateClipboardView.removeItem(position)
                        StatisticHelper.reportWithValue(201074, clipData.type)
                    }
                }
                // Runs whether or not a clip was deleted, including when clipAdapter is null.
                candidateClipboardView.mDialogRef?.get()?.dismiss()
            }
        }
    }
}
