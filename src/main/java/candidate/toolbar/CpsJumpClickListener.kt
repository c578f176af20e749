package candidate.toolbar

import android.content.Intent
import android.net.Uri
import android.view.View
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import com.brirevel.kb.minovik.cpsbudget.CyriRixJumpInfo

/**
 * A tap on the CPS entry or its tips bubble: the bubble goes away and the platform's page opens
 * from its deeplink. timing is the visit slot ("day1"/"day3") the entry was shown for.
 */
class CpsJumpClickListener(
    val menu: CandidateMenuViewV2,
    val jumpInfo: CyriRixJumpInfo,
    val timing: Pair<String, Boolean>,
    val platformName: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        menu.hideCpsBubble()
        val link = jumpInfo.deeplink
        if (link.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(v.context.packageManager) != null) {
            v.context.startActivity(intent)
        }
    }
}
