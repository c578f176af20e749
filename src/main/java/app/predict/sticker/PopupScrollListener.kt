package app.predict.sticker

import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.widget.ScrollChangeHorizontalScrollView

/** While the user scrolls the prediction popup, its 5-second auto-dismiss starts over. */
class PopupScrollListener(private val popup: StickerPredictPopupWindow) :
    ScrollChangeHorizontalScrollView.ScrollChangeListener {
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        CandidateViewUtils.removeCallbacks(popup.dismissTask)
        CandidateViewUtils.postDelayed(popup.dismissTask, 5000L)
    }
}
