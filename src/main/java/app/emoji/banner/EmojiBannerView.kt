/*
 * Owns the banner row's views. bindRegion finds the banner stub in the parent view, initBanner
 * reloads the recent emojis and queues a background task, hide collapses the row, and theme
 * changes repaint the container background. EmojiBannerManager drives it and reads its visible
 * flag, bannerView and layoutChangeListener.
 */
package app.emoji.banner

import android.view.View
import com.brirevel.kb.util.FoldableDeviceUtil.LayoutChangeListener
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.brirevel.kb.util.DebugConfig
import appcontext.AppContextHolder
import app.candidate.control.InputViewSwitcher
import app.suggest3.DelayedTask
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.util.BackgroundExecutor

class EmojiBannerView(var recentEmojis: MutableList<String>?) : ThemeListener {
    var parentView: View? = null
    var bannerStub: ViewStub? = null
    var bannerView: View? = null
    var containerLayout: LinearLayout? = null
    /**
     * Set by hide and by EmojiBannerManager when it shows the banner; it is not read back from the
     * view's visibility.
     */
    var visible: Boolean = false
    var contentHeight: Int = 0
    var editorInfo: EditorInfo? = null
    var layoutChangeListener: LayoutChangeListener? = null

    fun hide() {
        // Nothing happens until bannerView is set. A relayout is requested only when a layoutChangeListener
        // listener is attached.
        val view = this.bannerView ?: return
        this.visible = false
        view.visibility = View.GONE
        layoutChangeListener?.let {
            InputViewSwitcher.instance.requestInputLayout()
        }
    }

    fun bindRegion(view: View?, regions: Map<String, Int>?) {
        // Switching to a different parent drops the old stub; with the same parent and no region
        // id, the earlier stub is kept.
        if (this.parentView != view) {
            this.parentView = null
            this.bannerStub = null
        }
        this.parentView = view
        val id = regions?.get("emoji_banner_container")
        if (id != null) {
            this.bannerStub = view?.findViewById(id)
        } else if (DebugConfig.DEBUG) {
            // Only debug builds fail on a missing id; other builds go on without a new stub.
            throw RuntimeException("KeyboardRegion ID is Null!")
        }
    }

    fun applyBackground(theme: ThemeConfig?) {
        if (theme == null) return
        val container = this.containerLayout ?: return

        val bgDrawable = theme.getDrawable("convenient", "background")
        val coolDrawable = theme.getDrawable("convenient", "cool_font_background")

        // The cool-font drawable wins over the plain background. A color is used only when both
        // drawables are null, and a cool-font color of 0 counts as unset.
        val drawable = coolDrawable ?: bgDrawable
        if (drawable != null) {
            val state = drawable.constantState
            container.setBackgroundDrawable(
                if (state != null) state.newDrawable() else drawable
            )
        } else {
            val bgColor = theme.getColor("convenient", "background")
            val coolColor = theme.getColor("convenient", "cool_font_background")
            val finalColor = if (coolColor != 0) coolColor else bgColor
            container.setBackgroundColor(finalColor)
        }
    }

    fun initBanner() {
        // Called for its side effect of creating the manager, whose init reads the enabled state.
        EmojiBannerManager.getInstance()
        val context = AppContextHolder.getContext()
        val emojis = EmojiBannerManager.loadRecentEmojis(context)
        this.recentEmojis = emojis
        BackgroundExecutor.execute(DelayedTask(this, 2))
    }

    override fun onThemeChanged(theme: ThemeConfig?) {
        applyBackground(theme)
    }
}
