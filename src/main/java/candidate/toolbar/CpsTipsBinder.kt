package candidate.toolbar

import android.view.View
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import com.brirevel.kb.inputview.candidate.view.AlraRelLeftView
import com.brirevel.kb.minovik.cpsbudget.CpsBubbleHelper
import com.brirevel.kb.minovik.cpsbudget.CyriRixJumpInfo
import com.bumptech.glide.Glide

/**
 * Binds the CPS tips bubble for the app the user is typing in (packageName): the platform's icon
 * and label, and a tap that jumps to the platform.
 */
class CpsTipsBinder(
    val menu: CandidateMenuViewV2,
    val jumpInfo: CyriRixJumpInfo,
    val packageName: String?,
    val platformName: String
) : (AlraRelLeftView) -> Unit {
    override fun invoke(view: AlraRelLeftView) {
        menu.cpsBubbleView = view
        view.contentView.text = jumpInfo.detail
        if (!jumpInfo.icon.isNullOrEmpty()) {
            Glide.with(view.context).load(jumpInfo.icon).into(view.iconView)
        }
        view.setOnClickListener(
            CpsJumpClickListener(menu, jumpInfo, CpsBubbleHelper.checkTiming(System.currentTimeMillis()), platformName)
        )
        view.contentView.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
    }
}
