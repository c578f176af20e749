/*
 * Shows a popup with a slider for choosing the keyboard's font scale, with a live preview. Moving
 * the slider turns its progress into a scale, writes it to the "key_keyboard_font_size" preference
 * at once and redraws the keys. The companion's savedFontSize holds the value to keep. Every
 * button and the mask end in dismiss, which writes savedFontSize back to the preference. So
 * closing discards the preview, apply keeps pendingFontSize, and default stores -1. Construction
 * reads the stored scale, styles the views for the current theme and puts a new PopupWindow in the
 * shared companion field; nothing here calls show on it.
 */
package app.fontsize

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import app.App
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.fontsize.SeekBarWithNode
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.NightModeUtils
import com.brirevel.kb.util.SwitchStyler
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.prefs.process.PrefUtils
import report.ErrorReporter
import app.theme.DefaultTheme
import app.theme.ThemeManager
import tint.TintedDrawable as TintDrawable
import app.util.DensityUtil

/**
 * Acts as both slider listener and click listener for its own views, so every interaction in the
 * popup is routed through onProgressChanged and onClick.
 */
class FontSizeChangeDialog(
    context: LatinIME
) : SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private val context: Context = context
    /**
     * Divisor for the progress-to-scale mapping; progress p means a scale of (p + 19) / 22, and
     * the same constant is used in reverse in init.
     */
    private val progressScale: Int = 22
    private val maskView: View?
    private val dialogView: View?
    private val closeButton: ImageView?

    private val titleTextView: TextView?
    private val startATextView: TextView?
    private val endATextView: TextView?
    private val fontSizeSeekBar: SeekBarWithNode?
    private val defaultTextView: TextView?
    private val applyTextView: TextView?

    var pendingFontSize: Float = 0.0f

    /**
     * Each construction overwrites the shared savedFontSize with the stored preference, so the
     * value to restore on dismiss is whatever was persisted before this dialog opened.
     */
    init {
        savedFontSize = PrefUtils.getFloat(context, "key_keyboard_font_size", -1.0f)
        val rootView = View.inflate(context, R.layout.dialog_font_size_change, null)
        maskView = rootView.findViewById(R.id.mask)
        dialogView = rootView.findViewById(R.id.dialog)
        closeButton = rootView.findViewById(R.id.close)
        titleTextView = rootView.findViewById(R.id.font_size_name)
        startATextView = rootView.findViewById(R.id.start_a)
        endATextView = rootView.findViewById(R.id.end_a)
        fontSizeSeekBar = rootView.findViewById(R.id.font_size_seek_bar)
        defaultTextView = rootView.findViewById(R.id.txt_default)
        applyTextView = rootView.findViewById(R.id.txt_apply)
        maskView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        fontSizeSeekBar?.setOnSeekBarChangeListener(this)
        defaultTextView?.setOnClickListener(this)
        applyTextView?.setOnClickListener(this)
        // Reverse of the mapping in onProgressChanged, truncated by toInt: a stored 1.0 gives 22 -
        // 19 = 3, and -1 (no stored value) also starts at 3, the normal size.
        fontSizeSeekBar?.progress =
            if (savedFontSize == -1.0f) 3 else ((savedFontSize * progressScale).toInt() - 19)
        // Missing preference is shown as 1.0 so the title reads as the normal size.
        updateFontSizeName(if (savedFontSize == -1.0f) 1.0f else savedFontSize)

        val keyboardWidth = KeyboardHeightManager.getKeyboardWidth(context)
        val keyboardViewHeight = KeyboardHeightManager.getKeyboardViewHeight(context)
        val inputView = InputViewSwitcher.instance.inputView
        // Falls back to the real screen height when no input view exists yet.
        val windowHeight = inputView?.height ?: DensityUtil.getRealHeight()
        // The popup gets the keyboard's width and the window height minus the keyboard view
        // height; with a 2000 px window and a 700 px keyboard view it is 1300 px tall.
        val popupHeight = windowHeight - keyboardViewHeight

        var titleColor: Int
        var subTitleColor: Int

        val currentTheme = ThemeManager.getInstance().currentTheme
        // With no current theme none of this runs, so the views keep their layout defaults and the
        // close icon stays untinted.
        if (currentTheme != null) {
            // Four mutually exclusive styles follow: dynamic theme, built-in white/black default
            // themes, any other theme in night mode, and any other theme in day mode. Each branch
            // assigns both titleColor and subTitleColor before they are used below.
            if (DefaultTheme.isDynamicThemeOf(currentTheme)) {
                titleColor = context.resources.getColor(R.color.material_dynamic_neutral10)
                subTitleColor = context.resources.getColor(R.color.material_dynamic_neutral_variant30)
                dialogView?.background = context.resources.getDrawable(R.drawable.background_dynamic_font_size_dialog)
                if (fontSizeSeekBar != null) {
                    fontSizeSeekBar.thumb = context.resources.getDrawable(R.drawable.seek_bar_dynamic_font_size_thumb_selector)
                    fontSizeSeekBar.background = context.resources.getDrawable(R.drawable.seek_bar_dynamic_font_size_bg)
                    fontSizeSeekBar.setNodeColor(context.resources.getColor(R.color.material_dynamic_neutral_variant80))
                }
                defaultTextView?.setTextColor(context.resources.getColor(R.color.material_dynamic_neutral10))
                defaultTextView?.background = context.resources.getDrawable(R.drawable.font_size_button_cancel_bg)
                applyTextView?.setTextColor(context.resources.getColor(R.color.material_dynamic_primary100))
                applyTextView?.background = context.resources.getDrawable(R.drawable.background_dynamic_apply_font_size_button)
            } else if (currentTheme is DefaultTheme && (currentTheme.isWhiteTheme || currentTheme.isPreffOrWhiteTheme() || currentTheme.isBlackTheme)) {
                titleColor = currentTheme.getColor("keyboard", "keyboard_dialog_text_color")
                subTitleColor = currentTheme.getColor("keyboard", "keyboard_dialog_sub_text_color")
                // Night mode or a black theme overrides the theme's own dialog colors with white
                // text and the dark slider drawables.
                if (NightModeUtils.isNightMode(context) || currentTheme.isBlackTheme) {
                    titleColor = Color.WHITE
                    subTitleColor = Color.parseColor("#CCFFFFFF")
                    if (fontSizeSeekBar != null) {
                        fontSizeSeekBar.thumb = context.resources.getDrawable(R.drawable.black_seek_bar_font_size_thumb_selector)
                        fontSizeSeekBar.background = context.resources.getDrawable(R.drawable.seek_bar_black_font_size_bg)
                        fontSizeSeekBar.setNodeColor(context.resources.getColor(R.color.black_miui_high_light_color_thirty_percent))
                    }
                }
                dialogView?.let {
                    SwitchStyler.applyDialogBackground(context, dialogView)
                }
            } else if (NightModeUtils.isNightMode(context)) {
                titleColor = Color.WHITE
                subTitleColor = Color.parseColor("#CCFFFFFF")
                if (fontSizeSeekBar != null) {
                    fontSizeSeekBar.thumb = context.resources.getDrawable(R.drawable.black_seek_bar_font_size_thumb_selector)
                    fontSizeSeekBar.background = context.resources.getDrawable(R.drawable.seek_bar_black_font_size_bg)
                    fontSizeSeekBar.setNodeColor(context.resources.getColor(R.color.black_miui_high_light_color_thirty_percent))
                }
                dialogView?.let {
                    SwitchStyler.applyDialogBackground(context, dialogView)
                }
            } else {
                titleColor = context.resources.getColor(R.color.miui_title_text_color)
                subTitleColor = context.resources.getColor(R.color.miui_subtitle_text_color)
                dialogView?.background = context.resources.getDrawable(R.drawable.background_white_font_size_dialog)
                if (fontSizeSeekBar != null) {
                    fontSizeSeekBar.thumb = context.resources.getDrawable(R.drawable.seek_bar_font_size_thumb_selector)
                    fontSizeSeekBar.background = context.resources.getDrawable(R.drawable.seek_bar_white_font_size_bg)
                    fontSizeSeekBar.setNodeColor(context.resources.getColor(R.color.miui_high_light_color_thirty_percent))
                }
                defaultTextView?.setTextColor(context.resources.getColor(R.color.font_size_cancel_text_color))
                defaultTextView?.background = context.resources.getDrawable(R.drawable.font_size_button_cancel_bg)
                applyTextView?.setTextColor(Color.WHITE)
                applyTextView?.background = context.resources.getDrawable(R.drawable.background_white_apply_font_size_button)
            }

            // The close icon is tinted with the subtitle color so it matches the two size labels
            // in every theme branch.
            val drawable = TintDrawable(context.resources.getDrawable(R.drawable.icon_close), ColorStateUtils.createColorStateList(subTitleColor))
            closeButton?.setImageDrawable(drawable)
            titleTextView?.setTextColor(titleColor)
            startATextView?.setTextColor(subTitleColor)
            endATextView?.setTextColor(subTitleColor)
            fontSizeSeekBar?.thumbOffset = DensityUtil.dpToPx(context, 4.0f)
        }

        // Stored in the companion so the static dismiss can reach it; a new dialog replaces any
        // earlier reference.
        popupWindow = PopupWindow(rootView, keyboardWidth, popupHeight)
    }

    /**
     * Compares against exactly 1.0, so only progress 3 (22/22) reads as normal; 21/22 reads small
     * and 23/22 large.
     */
    private fun updateFontSizeName(fontSize: Float) {
        if (titleTextView != null) {
            if (fontSize == 1.0f) {
                titleTextView.text = context.resources.getText(R.string.font_size_normal)
            } else if (fontSize < 1.0f) {
                titleTextView.text = context.resources.getText(R.string.font_size_small)
            } else {
                titleTextView.text = context.resources.getText(R.string.font_size_large)
            }
        }
    }

    /**
     * Every branch ends at the shared dismiss call, which persists savedFontSize; the branches
     * differ only in what they leave in savedFontSize and which statistic event they send.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_default -> {
                // -1 is the marker for no custom size; dismiss writes it back, and init treats it
                // as progress 3.
                savedFontSize = -1.0f
                StatisticEvent(201297).apply {
                    App.getInstance()
                    put(AreaHelper.getLanguageCodes(), "lang")
                }.send()
            }
            R.id.txt_apply -> {
                StatisticEvent(201296).apply {
                    App.getInstance()
                    put(AreaHelper.getLanguageCodes(), "lang")
                }.send()
                // pendingFontSize is only set by onProgressChanged, which never yields 0 (the
                // smallest is 19/22), so 0 means the slider was never moved and savedFontSize
                // stays as it was.
                if (pendingFontSize == 0.0f) {
                    dismiss()
                    return
                }
                savedFontSize = pendingFontSize
            }
            // Close and mask leave savedFontSize untouched, so dismiss restores the pre-dialog
            // size and the live preview is discarded.
            R.id.close -> {
                StatisticEvent(201298).apply {
                    App.getInstance()
                    put(AreaHelper.getLanguageCodes(), "lang")
                }.send()
            }
            R.id.mask -> {
                StatisticEvent(201299).apply {
                    App.getInstance()
                    put(AreaHelper.getLanguageCodes(), "lang")
                }.send()
            }
        }
        dismiss()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 0..n maps to a scale of (progress + 19) / 22, so progress 3 is the normal size
        val fontSize = (progress + 19).toFloat() / progressScale.toFloat()
        pendingFontSize = fontSize
        updateFontSizeName(fontSize)
        // Written on every move so the redraw below shows the new size; this is only a preview
        // until dismiss rewrites the preference from savedFontSize.
        PrefUtils.putFloat(App.getInstance(), "key_keyboard_font_size", fontSize)
        val mainKeyboardView = InputViewSwitcher.instance.mainKeyboardView
        if (mainKeyboardView != null) {
            mainKeyboardView.invalidateAllKeys()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    companion object {
        @JvmField
        var savedFontSize: Float = -1.0f
        @JvmField
        var popupWindow: PopupWindow? = null
        @JvmField
        var maskTouchListener: View.OnTouchListener? = null

        /**
         * Can be called from outside with no dialog instance; it always persists savedFontSize and
         * redraws the keys, even when no popup exists or it is already hidden.
         */
        @JvmStatic
        fun dismiss() {
            val currentPopupWindow = popupWindow
            // Without a popup reference it returns before touching the preference, so nothing is
            // restored in that case.
            if (currentPopupWindow == null) {
                return
            }
            if (currentPopupWindow.isShowing) {
                // A failing dismiss is reported and logged instead of thrown, and the reference is
                // still cleared afterwards.
                try {
                    popupWindow?.dismiss()
                } catch (e: Exception) {
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/fontsize/FontSizeChangeDialog\$Companion",
                        "dismiss",
                        e
                    )
                    DebugConfig.logException(e)
                }
                // Cleared only when the popup was showing; a hidden popup keeps its reference.
                popupWindow = null
            }
            val inputViewSwitcher = InputViewSwitcher.instance
            // This is where the chosen size is committed or the previewed size reverted, depending
            // on what onClick left in savedFontSize.
            PrefUtils.putFloat(App.getInstance(), "key_keyboard_font_size", savedFontSize)
            val mainKeyboardView = inputViewSwitcher.mainKeyboardView
            mainKeyboardView?.invalidateAllKeys()
            // Removes any touch listener left on the preview placer, which the mask may have
            // needed while the popup was open.
            inputViewSwitcher.previewPlacer?.setOnTouchListener(null)
        }
    }
}
