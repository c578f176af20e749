/*
 * Shows a tips bubble in the candidate menu when run. Unless menu.bubbleBlockedFlag is set or the
 * jump info is null, it inflates the vs_cps_tips stub with a CpsTipsBinder built from the jump
 * info, the editor's package name and the platform name.
 */
package candidate.toolbar

import android.view.inputmethod.EditorInfo
import com.brirevel.kb.R
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import com.brirevel.kb.minovik.cpsbudget.CyriRixJumpInfo
import com.brirevel.kb.util.DebugConfig

class DiversionJumpTask(
    val menu: CandidateMenuViewV2,
    val diversion: CyriRixJumpInfo?,
    val platformName: String,
    val editorInfo: EditorInfo
) : Runnable {
    override fun run() {
        val packageName = editorInfo.packageName
        if (DebugConfig.DEBUG && diversion != null) {
            diversion.detail
        }
        if (!menu.bubbleBlockedFlag && diversion != null) {
            menu.inflateBubble(
                R.id.vs_cps_tips,
                CpsTipsBinder(menu, diversion, packageName, platformName)
            )
        }
    }
}
