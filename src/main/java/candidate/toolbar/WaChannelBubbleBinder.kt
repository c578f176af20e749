package candidate.toolbar

import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import com.brirevel.kb.inputview.candidate.view.AlraRelLeftView

/** Keeps the freshly inflated WhatsApp channel bubble on the toolbar, then binds it. */
class WaChannelBubbleBinder(val menu: CandidateMenuViewV2, val init: WaChannelBubbleInit) : (AlraRelLeftView) -> Unit {
    override fun invoke(view: AlraRelLeftView) {
        menu.waChannelBubbleView = view
        init.invoke(view)
    }
}
