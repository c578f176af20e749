package candidate.toolbar

import android.content.Intent
import android.net.Uri
import android.view.View
import alrarel.ToolbarGuideBubbleBean
import app.SwitchConfigs
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import com.brirevel.kb.inputview.candidate.view.AlraRelLeftView
import com.brirevel.kb.minovik.wachannel.WaChannelConfig

/**
 * Shows the WhatsApp channel bubble in place of the toolbar menu and counts the show. A tap
 * counts as clicked (the bubble never comes back), hides it and opens the channel link the server
 * sends, when there is one.
 */
class WaChannelBubbleInit(val menu: CandidateMenuViewV2, val bean: ToolbarGuideBubbleBean) : (AlraRelLeftView) -> Unit {
    override fun invoke(view: AlraRelLeftView) {
        view.iconView.setImageResource(bean.iconRes)
        view.contentView.text = bean.text
        view.setOnClickListener { v ->
            WaChannelConfig.recordClick()
            menu.hideWaChannelBubble()
            val link = SwitchConfigs.getStringValue("key_wa_channel_url")
            if (!link.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(v.context.packageManager) != null) {
                    v.context.startActivity(intent)
                }
            }
        }
        view.contentView.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        menu.bubbleBlockedFlag = true
        menu.waBubbleHiddenFlag = true
        menu.updateVisibility()
        WaChannelConfig.recordShow()
    }
}
