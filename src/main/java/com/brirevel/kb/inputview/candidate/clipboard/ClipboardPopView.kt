/*
 * A popup inside the keyboard for typing a new clipboard entry. On attach it finds its children,
 * picks colors and backgrounds for the current theme, clears the edit field, caps its length and
 * wires the click, touch and text listeners. Typing sets textChanged and enables Save. Save puts
 * the text at the front of the pinned list in ClipManager's store and tells the manager's
 * listener. Cancel, Save and taps on the popup's own background call dismiss, which removes the
 * view, returns the keyboard to the clipboard panel and resets the input mode and suggestions.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.App
import android.text.Editable
import android.text.TextWatcher
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager.ClipData
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.ConditionUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.LayoutUtils
import com.brirevel.kb.util.NightModeUtils
import com.brirevel.kb.widget.ScaleTextView
import app.candidate.control.InputViewSwitcher
import tint.TintedDrawable
import router.AppRouterHolder
import service.ServiceLocator
import app.theme.DefaultTheme
import app.theme.ThemeManager
import app.util.ColorStateUtil
import app.util.DensityUtil
import app.util.ViewUtil

class ClipboardPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), View.OnClickListener {
    @JvmField
    var deleteButton: ImageView? = null

    @JvmField
    var editText: ClipPopEditText? = null

    @JvmField
    var clickArea: FrameLayout? = null

    @JvmField
    var editScrollView: View? = null

    /**
     * Default Save text color; the black and dynamic theme branches in onAttachedToWindow replace
     * it before it is applied.
     */
    @JvmField
    var saveTextColor = Color.parseColor("#C1C1C1")

    @JvmField
    var saveButton: TextView? = null

    @JvmField
    var cancelButton: TextView? = null

    @JvmField
    var addNewButton: ScaleTextView? = null


    /**
     * 是否编辑过，只有编辑过才允许保存
     */
    @JvmField
    var textChanged = false

    /**
     * This and outOfMaxBackground are loaded in onAttachedToWindow; until both are set,
     * setEditBackground does nothing.
     */
    @JvmField
    var editBackground: Drawable? = null

    @JvmField
    var outOfMaxBackground: Drawable? = null

    /**
     * Added to the edit field in onAttachedToWindow. Because the length filter stops text from
     * growing past MAX_TEXT_LENGTH, the ">=" check holds only when the text is exactly at the
     * limit. For example, in a debug build the 150th character switches the field to the
     * out-of-max background.
     */
    @JvmField
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Any edit allows saving a non-empty text; at the length limit the field shows it.
        override fun afterTextChanged(s: Editable?) {
            textChanged = true
            saveButton?.isEnabled = !s.isNullOrEmpty()
            setEditBackground((s?.length ?: 0) >= MAX_TEXT_LENGTH)
        }
    }

    /**
     * Returning false leaves the touch to the edit field, so it still places the cursor and takes
     * focus.
     */
    @JvmField
    val touchListener = View.OnTouchListener { _, event ->
        // A touch on the field routes the keyboard's input into it again.
        if (event.action == MotionEvent.ACTION_DOWN) {
            editText?.attachInputCallback()
        }
        false
    }

    @JvmField
    val viewContext: Context? = context


    /**
     * Clamps y to deltaHeight, the real screen height minus the status bar minus clickArea's
     * height (0 if clickArea has no params). For example, with a screen of 2400, a status bar of
     * 80 and a click area of 600, deltaHeight is 1720, so y = 1800 becomes 1720 and y = 500 stays
     * 500. x and the clamped y go to LayoutUtils.setMargins. The cast needs
     * FrameLayout.LayoutParams on this view.
     */
    fun setPopupSize(x: Int, y: Int) {
        val params = layoutParams as LayoutParams
        val deltaHeight = (DensityUtil.getRealHeight() - DensityUtil.getStatusBarHeight(viewContext)) - (clickArea?.layoutParams?.height
            ?: 0)
        if (y >= deltaHeight) {
            LayoutUtils.setMargins(params, x, 0, 0, deltaHeight)
        } else {
            LayoutUtils.setMargins(params, x, 0, 0, y)
        }
        layoutParams = params
    }

    /**
     * editScrollView must already be found, which onAttachedToWindow does before calling this.
     */
    fun setEditBackground(outOfMax: Boolean) {
        if (outOfMaxBackground == null || editBackground == null) {
            return
        }

        editScrollView!!.background = if (outOfMax) outOfMaxBackground else editBackground
    }

    /**
     * Order matters. Default drawables and color ids are set first. The black theme flag then
     * overrides them, then the white flag, and the dynamic theme branch runs last, so its choices
     * win. Only after that is the normal background applied and are the colors set on the views.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        outOfMaxBackground =
            viewContext!!.resources.getDrawable(R.drawable.background_clip_board_edit_out_of_max)
        editBackground = viewContext!!.resources.getDrawable(R.drawable.background_clip_board_edit_text)
        var colorId_miui_clip_edit_hint_text_color: Int = R.color.miui_clip_edit_hint_text_color
        var colorId_clip_pop_add_new_clip_text_color: Int =
            R.color.clip_pop_add_new_clip_text_color
        var colorId_clip_pop_cancel_text_color = R.color.clip_pop_cancel_text_color
        clickArea = findViewById(R.id.click_area)
        clickArea?.layoutDirection = LAYOUT_DIRECTION_LOCALE
        editText = findViewById(R.id.edit_area)
        deleteButton = findViewById(R.id.clip_pop_delete)
        cancelButton = findViewById(R.id.clip_pop_cancel)
        saveButton = findViewById(R.id.clip_pop_save)
        addNewButton = findViewById(R.id.add_new_clip)
        editScrollView = findViewById(R.id.edit_scroll_view)

        ((ServiceLocator.getInstance().skinProvider) as AppRouterHolder).setupView(clickArea)
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            // Theme values under "convenient" pick the black or white variant; a value of 1 turns
            // a variant on.
            if (theme.getInt("convenient", "black_miui_theme_type") == 1) {
                colorId_miui_clip_edit_hint_text_color =
                    R.color.black_miui_clip_pop_edit_text_color
                colorId_clip_pop_add_new_clip_text_color =
                    R.color.clip_board_black_add_new_clip_text_color
                colorId_clip_pop_cancel_text_color =
                    R.color.black_miui_language_sub_title_cancel_text_color
                editBackground =
                    viewContext!!.resources.getDrawable(R.drawable.black_miui_background_clip_board_edit_text)
                outOfMaxBackground =
                    viewContext!!.resources
                        .getDrawable(R.drawable.black_background_clip_board_edit_out_of_max)
                saveTextColor = Color.parseColor("#B5B5B5")
            }
            if (theme.getInt("convenient", "white_miui_theme_type") == 1) {
                colorId_clip_pop_add_new_clip_text_color =
                    R.color.clip_pop_add_new_clip_text_color
                colorId_clip_pop_cancel_text_color = R.color.clip_pop_cancel_text_color
            }
            // The dark or light state of a dynamic theme picks each background. The hint, text and
            // cancel colors are reset here even if the black branch changed them.
            if (theme.isDynamicTheme()) {
                val isLightColor = !theme.isDarkTheme()
                clickArea!!.setBackgroundResource(
                    if (isLightColor
                    ) R.drawable.background_clip_board_edit_area
                    else R.drawable.dynamic_background_clip_board_edit_area
                )
                editBackground = ResourcesCompat.getDrawable(
                    viewContext!!.resources,
                    if (isLightColor
                    ) R.drawable.dynamic_miui_background_clip_board_edit_text
                    else R.drawable.dynamic_background_clip_board_edit_text,
                    null
                )
                outOfMaxBackground = ResourcesCompat.getDrawable(
                    viewContext!!.resources,
                    if (isLightColor
                    ) R.drawable.dynamic_miui_background_clip_board_edit_out_of_max
                    else R.drawable.dynamic_background_clip_board_edit_out_of_max,
                    null
                )
                saveTextColor = ResourcesCompat.getColor(
                    viewContext!!.resources, R.color.base_neutral_variant_80, null
                )
                colorId_miui_clip_edit_hint_text_color = R.color.base_neutral_30
                colorId_clip_pop_add_new_clip_text_color = R.color.clip_pop_add_new_clip_text_color
                colorId_clip_pop_cancel_text_color = R.color.clip_pop_cancel_text_color
                cancelButton!!.background = ResourcesCompat.getDrawable(
                    viewContext!!.resources, R.drawable.dialog_button_cancel_bg,
                    null
                )
                saveButton!!.background = ResourcesCompat.getDrawable(
                    viewContext!!.resources, R.drawable.dynamic_background_clip_pop_save_bg,
                    null
                )
            }
        }
        // Applied only now, so it uses the drawables the theme branches finally picked.
        setEditBackground(false)

        deleteButton!!.setOnClickListener(this)
        cancelButton!!.setOnClickListener(this)
        editText!!.setHintTextColor(resources.getColor(colorId_miui_clip_edit_hint_text_color))
        editText!!.setTextColor(resources.getColor(colorId_clip_pop_add_new_clip_text_color))
        addNewButton!!.setTextColor(resources.getColor(colorId_clip_pop_add_new_clip_text_color))
        cancelButton!!.setTextColor(resources.getColor(colorId_clip_pop_cancel_text_color))
        saveButton!!.setOnClickListener(this)
        // Stays disabled until the text watcher sees non-empty text.
        saveButton!!.isEnabled = false
        saveButton!!.setTextColor(saveTextColor)
        clickArea!!.setOnClickListener(this)

        editText!!.setText("")
        editText!!.requestFocus()
        // Reset after the clear: if the watcher was added on an earlier attach, setText("") fires
        // it and sets the flag, and this line undoes that.
        textChanged = false
        editText!!.resetState()
        // LengthFilter cuts typed or pasted input off at MAX_TEXT_LENGTH characters.
        editText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_TEXT_LENGTH))
        editText!!.addTextChangedListener(textWatcher)
        editText!!.hasFocus = true
        val highColor: Int
        val pressedColor: Int
        // For a black DefaultTheme or night mode, the delete icon uses the dark base color, with
        // 128/255 alpha (about half) when pressed. Otherwise it uses the base color at alpha 102
        // (40%) normally and 204 (80%) when pressed.
        if (theme != null && theme is DefaultTheme) {
            if ((theme as DefaultTheme).isBlackTheme) {
                highColor = context.resources
                    .getColor(R.color.pop_view_delete_dark_skin_base_color)
            } else {
                highColor = context.resources.getColor(R.color.pop_view_delete_base_color)
            }
            pressedColor = ColorStateUtil.withAlpha(highColor, 128)
        } else if (NightModeUtils.isNightMode(context)) {
            highColor = context.resources
                .getColor(R.color.pop_view_delete_dark_skin_base_color)
            pressedColor = ColorStateUtil.withAlpha(highColor, 128)
        } else {
            val baseColor = resources.getColor(R.color.pop_view_delete_base_color)
            highColor = ColorStateUtil.withAlpha(baseColor, 102)
            pressedColor = ColorStateUtil.withAlpha(baseColor, 204)
        }
        val td =
            TintedDrawable(
                viewContext!!.resources.getDrawable(R.drawable.clip_pop_delete),
                ColorStateUtils.createColorStateList(highColor, pressedColor)
            )
        deleteButton!!.setImageDrawable(td)
        editText!!.setOnTouchListener(touchListener)
        if (theme != null) {
            val cursorDrawable: Drawable?= theme.getDrawable("convenient", "emoji_search_preview_text_cursor")
            // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the default
            // cursor.
            if (cursorDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ) {
                editText!!.setTextCursorDrawable(cursorDrawable)
            }
        }
    }

    /**
     * 单击事件
     *
     * @param v view
     */
    override fun onClick(v: View) {
        // Logged for every click, including taps on clickArea, which match no branch below.
        EventLogger.logEvent(
            201123,
            ((ServiceLocator.getInstance().skinProvider) as AppRouterHolder).getSourceName() + "|Clipboard"
        )
        // Clears the text and the suggestions but leaves the popup open. The clear fires the
        // watcher, which sets textChanged but leaves Save disabled because the text is empty.
        if (v.id == R.id.clip_pop_delete) {
            editText!!.requestFocus()
            editText!!.resetState()
            editText!!.setText("")
            editText!!.setSelection(0)
            editText!!.hasFocus = true
            closeClipboardInput()
        } else if (v.id == R.id.clip_pop_cancel) {
            dismiss()
        } else if (v.id == R.id.clip_pop_save && textChanged) {
            val clipString = editText!!.text.toString()
            val manager = ClipManager.instance
            val store = manager.clipStore
            var clipData: ClipData? = null
            // The pinned list is limited to 50 and empty text is never added, but the popup is
            // still dismissed in both cases.
            if (store.pinnedClips!!.size < 50 && !TextUtils.isEmpty(clipString)) {
                clipData = ClipData(clipString, 2)
                store.pinnedClips!!.add(0, clipData)
                // When combinedClips already holds exactly 100, that count is reported without a
                // rebuild; otherwise getAllClips rebuilds it, so 3 pinned and 10 normal clips
                // report 13.
                val totalSize = if (store.combinedClips.size != 100) store.getAllClips().size else 100
                val stat = StatisticEvent(201259)
                stat.put(store.pinnedClips?.size ?: 0, "pinedClipData")
                stat.put(totalSize, "totalSize")
                stat.send()
            }
            // The listener hears only about a clip that was actually added.
            if (clipData != null) {
                val l = manager.listener
                l?.onClipInserted(clipData)
            }
            dismiss()
            StatisticHelper.report(101398, null)
        }
    }

    /**
     * Removing the view from its parent also triggers onDetachedFromWindow, which applies the
     * input mode once more.
     */
    fun dismiss() {
        visibility = View.GONE
        ViewUtil.removeFromParent(this)
        val switcher = InputViewSwitcher.instance
        // Back to the clipboard panel: its key code (-53), as the toolbar's clipboard item sends it.
        switcher.ime?.controller?.actionListener?.let {
            it.onCodeInput(-53, 0, 0, false)
            it.onReleaseKey(-53, false)
        }
        switcher.showCandidateTextWithStats(
            App.getInstance().resources.getString(R.string.item_text_clipboard), true, false
        )
        // Runs only when an editor is attached. Suggestions are cleared between two input-mode
        // applications, so the mode is set again after the candidate view resets.
        val ime = switcher.ime
        if (ime != null && ime.lastEditorInfo != null) {
            ime.applyInputMode(null, 0)
            closeClipboardInput()
            switcher.candidateView?.reset()
            ime.applyInputMode(null, 0)
        }
    }

    /**
     * Runs on every detach, including the one in dismiss. It restores the input mode and reruns
     * the start-input conditions for the current editor.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val ime = InputViewSwitcher.instance.ime
        if (ime != null) {
            ime.applyInputMode(null, 0)
            ConditionUtils.onStartInput(App.getInstance(), ime.currentInputEditorInfo)
        }
    }

    /**
     * Touches reach here only when no child consumed them. A point inside 0..width and
     * 0..height is consumed and dismisses the popup on ACTION_UP. Any other point goes to the
     * default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        if (x < 0 || x > width || y < 0 || y > height) {
            return super.onTouchEvent(event)
        } else {
            if (event.action == MotionEvent.ACTION_UP) {
                dismiss()
            }
            return true
        }
    }

    companion object {

        /**
         * Used both by the length filter and by the watcher's at-limit check: 150 characters in
         * debug builds and 500 otherwise.
         */
        @JvmField
        val MAX_TEXT_LENGTH =
            if (DebugConfig.DEBUG) 150 else 500

        /**
         * Only when the IME and its controller both exist, resets the candidate view and clears
         * the current suggestions.
         */
        @JvmStatic
        fun closeClipboardInput() {
            val ime =
                InputViewSwitcher.instance.ime
            if (ime != null) {
                val controller = ime.controller
                if (controller != null) {
                    InputViewSwitcher.instance.candidateView?.reset()
                    controller.inputLogic.clearSuggestions()
                }
            }
        }
    }
}
