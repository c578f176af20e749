/*
 * Shows a full-width panel of ranked recommendations directly above the keyboard region it is
 * anchored to. updateLayout measures where the anchor sits in its window and stores the result in
 * bounds. createPopup then builds a window of that size, and inflateContent fills it with a
 * recommendation view set to the current keyboard language. refreshTopApps shows the panel and,
 * when an editor is focused, records for its package that the native panel was shown.
 */
package popup

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import app.App
import app.candidate.control.InputViewSwitcher
import app.util.DensityUtil
import app.layoutswitch.KbdSwitchHelper
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.inputview.KeyboardRegion
import com.brirevel.kb.minovik.business.TopAppsLocalState
import com.brirevel.kb.minovik.business.view.RankingRecommendationView
import minovik.MinovikUtils

class RankingPopup(parentView: KeyboardRegion)  : PopupBase(parentView.context, parentView), PopupWindow.OnDismissListener {

    /**
     * Fixed 288dp height in pixels; updateLayout places the panel exactly this far above the
     * anchor.
     */
    val popupHeight: Int = DensityUtil.dpToPx(App.getInstance(), 288.0f)
    var anchorY = 0

    override fun show(gravity: Int) {
        // Always forces TOP|START, whatever gravity the caller passes.
        super.show(Gravity.TOP or Gravity.START)
    }

    /**
     * True only while the switcher's current keyboard region is this very anchor object.
     */
    fun isAlive(): Boolean = InputViewSwitcher.instance.keyboardRegion === anchorView

    override fun dismiss() {
        super.dismiss()
    }
    override fun onDismiss() {
    }

    override fun createPopup() {
        val contentView = inflateContent(LayoutInflater.from(context))
        // Sized from bounds, so updateLayout must have filled bounds before this runs.
        val popupWindow = SizedPopupWindow(contentView, bounds.width(), bounds.height())
        this.popupWindow = popupWindow
        MinovikUtils.hookPopupWindowLayoutType(popupWindow)
        popupWindow.setOnDismissListener(this)
    }

    override fun updateLayout() {
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        anchorY = location[1]
        // The bottom edge lands on the anchor's top. For example, an anchor at y=1200 with a 576px
        // height gives top 624 and bottom 1200, across the full display width.
        val top = anchorY - popupHeight
        val bottom = popupHeight + top
        bounds = Rect(0, top, width, bottom)

    }

    fun inflateContent(inflater: LayoutInflater): View {
        val contentView = inflater.inflate(R.layout.poplayout_native_ranking_recommendation, null)
        val recommendationView = contentView.findViewById<RankingRecommendationView>(R.id.ranking_recommendation)!!
        recommendationView?.apply {
            App.getInstance()
            setLang(KbdSwitchHelper.getCurrentLanguage())
            setFromNative(true)
            bindData(true)
        }
        return contentView
    }

    fun refreshTopApps() {
        // Calls the base show directly, so the gravity here is plain TOP, not the TOP|START that
        // the override forces.
        super.show(Gravity.TOP)
        val latIME: LatinIME? = InputViewSwitcher.instance.ime
        val info = latIME?.currentInputEditorInfo
        // With no IME or no editor info, the panel still shows but no shown state is stored.
        if (info != null) {
            TopAppsLocalState.updateNativePanelShownState(context, info.packageName)
        }
    }
}
