/*
 * Positions and themes a floating keyboard shell inside its parent by editing the shell's margin
 * layout params. FloatingTouchListener stores the touch-down point and starting margins in the
 * public fields here, then calls setStartMargin and setBottomMarginClamped on each move;
 * registered DragCallbacks hear moves, ends and cancels. avoidKeyboard repositions the shell
 * against a given keyboard top, only while isDraggable holds. setActive registers a ThemeRefresher
 * and asks ThemeManager to apply the current theme; onThemeChanged recolors the background, close
 * icon and shell. One shared instance lives in the companion object.
 */
package keyboard.floating

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.ConfigManager
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import tint.TintedDrawable
import ime.ImeHolder
import app.imagepipeline.executor.ShareUtils
import app.input.GlobalState
import app.input.ImeViewController
import helper.ImeInputHelper
import app.theme.ThemeConfig
import app.theme.ThemeListener
import floating.drag.DragCallback
import app.theme.ThemeManager
import com.brirevel.kb.LatinIME
import com.brirevel.kb.inputview.floating.FloatingKbdShell
import com.brirevel.kb.keyboard.R
import com.brirevel.kb.util.FlipDeviceUtil

/**
 * 悬浮键盘控制器
 */
class FloatingController : ThemeListener {

    @JvmField
    var shellView: FloatingKbdShell? = null
    @JvmField
    var backgroundView: View? = null
    @JvmField
    var iconView: ImageView? = null

    @JvmField
    var parentView: ViewGroup? = null

    /**
     * Set by setActive; one of the conditions isDraggable checks.
     */
    @JvmField
    var visible = false
    /**
     * Space kept clear at the end edge: setStartMargin caps the start margin at the parent's right
     * coordinate minus this.
     */
    @JvmField
    var endMargin = 0

    /**
     * Raw screen coordinates of the last ACTION_DOWN; each move is measured from this point.
     */
    @JvmField
    var touchDownX = 0f
    @JvmField
    var touchDownY = 0f
    /**
     * Margins the shell had at touch-down. Each move adds its full offset to these rather than to
     * the current margins, so every move sets a position relative to where the drag began.
     */
    @JvmField
    var startMargin = 0f
    @JvmField
    var initialBottomMargin = 0f

    /** Told of each drag of the shell (move, end), so views that follow the keyboard can follow it. */
    @JvmField
    val listeners = ArrayList<DragCallback>()

    /**
     * Clamps to the range 0 to parent.right minus endMargin, then writes marginStart; e.g. parent
     * right 1080, endMargin 300 and a request of 900 give 780. Returns with no change if the
     * parent or shell is unset.
     */
    fun setStartMargin(start: Float) {
        val parent = parentView ?: return
        val view = shellView ?: return
        val parentWidth = parent.right
        val min = 0f
        val max = (parentWidth - endMargin).toFloat()
        val target = when {
            start < min -> min
            start > max -> max
            else -> start
        }
        val lp = shellView?.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.marginStart = target.toInt()
            shellView?.layoutParams = lp
        }
        view.requestLayout()
    }

    /**
     * Writes the value as given, with no bounds; callers that need bounds go through
     * setBottomMarginClamped.
     */
    fun setBottomMargin(bottom: Float) {
        val lp = shellView?.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.bottomMargin = bottom.toInt()
            shellView?.layoutParams = lp
        }
    }

    /**
     * Keeps the margin between 0 and parent.bottom minus shell height; e.g. parent bottom 1600,
     * shell height 600 and a request of 1200 give 1000.
     */
    fun setBottomMarginClamped(bottom: Float) {
        val parent = parentView ?: return
        val view = shellView ?: return
        val target = when {
            bottom < 0 -> 0f
            bottom > parent.bottom - view.height -> (parent.bottom - view.height).toFloat()
            else -> bottom
        }
        setBottomMargin(target)
        view.requestLayout()
    }


    /** Sizes the shell to the content shown in it, e.g. a page measured at its natural height. */
    fun setContentHeight(height: Int) {
        val view = shellView ?: return
        val lp = view.layoutParams ?: return
        lp.height = height
        view.layoutParams = lp
    }

    /* ================= 键盘避让 ================= */

    fun avoidKeyboard(keyboardTop: Int) {
        if (!isDraggable()) return
        val parent = parentView ?: return
        val view = shellView ?: return
        // Height 0 means the shell hasn't been measured, so there is nothing to place yet.
        if (view.height == 0) return

        val dy = view.top - keyboardTop
        // Only when the shell's top is above keyboardTop. The shell's window top is shifted by
        // minus dy, and the bottom margin is derived from the parent height. E.g. top 200,
        // keyboardTop 500, window y 260, height 400 and parent height 1600 give realTopY 560 and a
        // bottom margin of 640.
        if (dy < 0) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val realTopY = location[1] - dy
            val bottomMargin = parent.height - (realTopY + view.height).toFloat()
            setBottomMargin(bottomMargin)
            // Reads back the margin just written and runs it through the clamp; with params that
            // aren't FrameLayout params, the clamp receives 0 instead.
            val lp = shellView?.layoutParams
            var targetBottomMargin = 0f
            if (lp is FrameLayout.LayoutParams) {
                targetBottomMargin = lp.bottomMargin.toFloat()
            }
            setBottomMarginClamped(targetBottomMargin)
        }
    }

    /**
     * Every call adds a new ThemeRefresher, and both ShareUtils resize flags are cleared whatever
     * the value of active.
     */
    fun setActive(active: Boolean) {
        visible = active
        ThemeManager.getInstance().addThemeListener(ThemeRefresher(), false)
        ShareUtils.leftResizeEnabled = false
        ShareUtils.rightResizeEnabled = false
        ThemeManager.getInstance().applyCurrentTheme(GlobalState.appContext)
    }

    /* ================= ThemeListener ================= */

    class ThemeRefresher : ThemeListener {
        /**
         * One-shot: on its first theme change it unregisters itself, marks the keyboard height
         * dirty and drops the height override. When an IME and an editor are present, it also
         * reloads the LatinIME keyboard.
         */
        override fun onThemeChanged(theme: ThemeConfig) {
            ThemeManager.getInstance().removeThemeListener(this)
            KeyboardHeightManager.markDirty()
            KeyboardHeightManager.heightOverridden = false
            if (ImeHolder.instance.ime != null && ImeViewController.getCurrentEditorInfo() != null) {
                ConfigManager.INSTANCE.config as ImeInputHelper
                val ime: LatinIME? = InputViewSwitcher.instance.latinIme
                ime?.reloadKeyboard()
            }
        }
    }

    /**
     * Needs the shell, background and icon all set; a null theme leaves them unchanged. The close
     * icon is rebuilt, tinted with the candidate suggestion text color states.
     */
    override fun onThemeChanged(theme: ThemeConfig?) {
        val shell = shellView ?: return
        val bg = backgroundView ?: return
        val icon = iconView ?: return
        if (theme != null) {
            bg.setBackgroundColor(theme.getColor("convenient", "tab_background"))
            val color = theme.getColorStateList("candidate", "suggestion_text_color")
            val drawable = GlobalState.appContext.getResources().getDrawable(R.drawable.desktop_close)
            icon.setImageDrawable(TintedDrawable(drawable, color))
            shell.applyTheme(theme)
        }
    }

    companion object {
        /**
         * Shared controller, created when the class is initialized.
         */
        @JvmField
        val instance = FloatingController()
    }

    /**
     * True only when GlobalState is enabled, visible is set and the device isn't a flip device's
     * large screen.
     */
    fun isDraggable(): Boolean {
        return GlobalState.isEnabled() && visible && !FlipDeviceUtil.isFlipLargeScreen()
    }
}
