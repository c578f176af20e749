/*
 * Toolbar item that starts interactive keyboard-height adjustment. showKeyboardSizeDialog discards
 * any earlier HeightResizer and builds a new one from the adjust_keyboard_dialog_keyboard layout.
 * It styles that view for the active theme, wires its confirm, reset and drag listeners, and shows
 * it as the switcher's preview view. The resizer is kept in switcher.heightResizer so the next
 * call can remove its view. Hover-click acts only while accessibility is off.
 */
package app.candidate.menu

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.App
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.handwrite.FullScreenHandWriteManager
import app.dorritec.KeyboardActionListener
import app.keyboard.controls.OneHandedManager
import keyboard.floating.FloatingController
import app.prefs.process.PrefUtils
import app.theme.ThemeManager
import app.ui.rate.HeightResizer
import app.ui.rate.KeyboardResizeTouchListener
import app.ui.rate.ResetHeightClickListener
import app.ui.rate.ResizeConfirmClickListener
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import floating.drag.DragKeyboardController
import minovik.MinovikUtils

class KbSizeMenuItem : ToolbarMenuItem(
    R.string.item_text_size,
    R.drawable.miui_icn_kbd_size_menu,
    R.drawable.miui_icn_kbd_size_toolbar,
    "kbSize"
) {
    override val subKey: String = "sub_candidate_size"

    /**
     * Unavailable while floating, draggable, one-handed or in full-screen handwriting.
     */
    override fun isUnavailable(): Boolean = (DragKeyboardController.getInstance().isEnabled()
                || FloatingController.instance.isDraggable()
                || OneHandedManager.isActive()
                || FullScreenHandWriteManager.isFullHandWrite())

    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) = showKeyboardSizeDialog()

    override fun onHoverClick(v: View, byKey: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())){
            showKeyboardSizeDialog()
        } else {
            AccessibilityUtils.announceText(v.getResources().getString(R.string.accessibility_not_support), v)
        }
    }

    companion object {
        @JvmStatic
        fun showKeyboardSizeDialog() {
            val switcher = InputViewSwitcher.instance
            switcher.hideClipboardPopup(false)
            var view: View? = null
            StatisticHelper.report(100289, null)
            // Without a theme context no resizer is built or shown, but the bars are still hidden
            // and the prompt is turned off below.
            if (switcher.themeContext != null) {
                val previousResizer = switcher.heightResizer
                // The old resize view is removed before the field is replaced, because afterwards
                // nothing would hold a reference that could remove it.
                if (previousResizer != null) {
                    previousResizer.removeResizeView()
                    switcher.heightResizer = null
                }
                switcher.hideSuggestionBar()
                switcher.switchMode(0)
                val context = switcher.themeContext
                val resizer = HeightResizer(context)
                switcher.heightResizer = resizer
                // If inputView is null the new resizer is still stored, but view stays null and
                // nothing is shown.
                if (switcher.inputView != null) {
                    // A resizer without a view gets one inflated and wired here; one that already
                    // has a view shows it unchanged.
                    if (resizer.resizeView == null) {
                        if (context != null) {
                            val contentView = View.inflate(context, R.layout.adjust_keyboard_dialog_keyboard, null)
                            resizer.topLayout = contentView.findViewById<View>(R.id.layout) as LinearLayout
                            // This is read before the top layout's height is overwritten further
                            // down, so lastHeight holds the inflated layout height, not bar height
                            // plus offset.
                            resizer.lastHeight = resizer.topLayout.getLayoutParams().height
                            resizer.bottomLayout = contentView.findViewById<View>(R.id.btn_layout) as LinearLayout
                            resizer.topIcon = contentView.findViewById<View>(R.id.adjust) as ImageView
                            resizer.titleText = contentView.findViewById<View>(R.id.div_btn_layout) as TextView
                            resizer.bottomIcon = contentView.findViewById<View>(R.id.finish) as ImageView
                            resizer.bottomIcon.setOnClickListener(ResizeConfirmClickListener(resizer))
                            resizer.centerIcon = contentView.findViewById<View>(R.id.restore) as ImageView
                            resizer.centerIcon.setOnClickListener(ResetHeightClickListener(resizer))
                            // 3dp, converted with the adjusted density, is the value handed to the
                            // drag listener.
                            val dimension = DensityUtil.dpToPxAdjusted(context, 3.0f)
                            val themeConfig = ThemeManager.getInstance().currentTheme
                            // Dynamic themes get the dynamic line and button backgrounds, with the
                            // confirm and reset icons tinted primary-40. A theme whose
                            // convenient/black_miui_theme_type is 1 gets the black variants. Any
                            // other theme keeps the layout's own resources.
                            if (themeConfig != null && themeConfig.isDynamicTheme()) {
                                resizer.topLayout.setBackgroundResource(R.drawable.adjust_dynamin_keyboard_dialog_layout_line)
                                resizer.bottomIcon.setColorFilter(context.getResources().getColor(R.color.material_dynamic_primary40))
                                resizer.centerIcon.setColorFilter(context.getResources().getColor(R.color.material_dynamic_primary40))
                                resizer.topIcon.setBackgroundResource(R.drawable.adjust_dynamin_button_bg)
                                resizer.topIcon.setImageResource(R.drawable.dynamic_btn_adjust)
                            } else if (themeConfig != null
                                && themeConfig.getInt("convenient", "black_miui_theme_type") == 1
                            ) {
                                resizer.topLayout.setBackgroundResource(R.drawable.black_adjust_keyboard_dialog_layout_line)
                                resizer.bottomLayout.setBackgroundResource(R.drawable.black_background_keyboard_layout_adjust)
                                resizer.bottomIcon.setImageResource(R.drawable.black_preff_miui_icon_confirm)
                                resizer.titleText.setBackgroundColor(context.getResources().getColor(R.color.miui_title_text_color))
                                resizer.centerIcon.setImageResource(R.drawable.black_preff_miui_icon_refresh)
                                resizer.topIcon.setImageResource(R.drawable.black_miui_btn_adjust)
                            }
                            // R.id.adjust is the same view as topIcon, so dragging that icon
                            // drives KeyboardResizeTouchListener.
                            contentView.findViewById<View>(R.id.adjust)!!.setOnTouchListener(
                                KeyboardResizeTouchListener(resizer, dimension, context)
                            )
                            resizer.resizeView = contentView
                            contentView.setClickable(true)
                            resizer.resizeView.setLayoutParams(
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                            val topView = resizer.topLayout
                            val layoutParams =
                                topView.getLayoutParams() as ViewGroup.MarginLayoutParams
                            // The top area is sized to the bar height plus the keyboard offset;
                            // e.g. a 120px bar and a 30px offset give 150px.
                            val offset = KeyboardHeightManager.getOffset(App.getInstance())
                            layoutParams.height = KeyboardHeightManager.getBarHeight(
                                App.getInstance()
                            ) + offset
                            topView.setLayoutParams(layoutParams)
                            view = resizer.resizeView
                        }
                    } else {
                        view = resizer.resizeView
                    }
                }
                if (view != null) {
                    // The view is passed to showPreviewView with an offset of minus 27dp,
                    // converted to pixels.
                    switcher.showPreviewView(
                        view, -DensityUtil.dpToPx(
                            switcher.themeContext, 27.0f
                        )
                    )
                }
                // One-way flag: it is set to true the first time this runs and never cleared here.
                if (!PrefUtils.getBoolean(
                        App.getInstance(),
                        "key_show_default_ime_popup_action_done",
                        false
                    )
                ) {
                    PrefUtils.putBoolean(
                        App.getInstance(),
                        "key_show_default_ime_popup_action_done",
                        true
                    )
                }
            }
            // These steps run whether or not a resizer was shown, so the suggestion bar is hidden
            // again even when it was already hidden above.
            switcher.hideHashTagBar()
            switcher.hideSuggestionBar()
            MinovikUtils.flushPending()
            val candidateView = switcher.candidateView
            candidateView?.setPromptVisible(false)
        }
    }
}
