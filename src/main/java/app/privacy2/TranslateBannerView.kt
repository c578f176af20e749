/*
 * Builds and themes the translate banner shown above the keyboard, inflating it from a ViewStub
 * and sizing it for normal or floating keyboards. At construction it restores the saved source and
 * target languages into TranslateManager.instance and the two labels, then enters STATE_NORMAL.
 * setState swaps the action icon and starts or stops a spinning animator, while resetTranslate and
 * hide return the banner to idle or take it off screen. onThemeChanged recolours the views and
 * caches colours that ChangeTouchListener later reads; until it runs, those cached colours stay 0.
 */
package app.privacy2

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.App
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.candidate.control.KeyboardModeState
import app.graphics.ColorFilters
import keys.PrefKeys
import app.prefs.process.PrefUtils
import router.AppRouterHolder
import app.theme.CustomZipTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.ui.listeners.DebugTranslateClickListener
import app.util.DensityUtil
import candidate.toolbar.InputPanel
import com.google.gson.Gson
import com.brirevel.kb.R
import com.brirevel.kb.translate.request.TranslateSupportLangBean
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.LayoutUtils
import service.ServiceLocator

class TranslateBannerView(rootView: View) : ThemeListener {

    lateinit var anchorView: View
    val container: View
    val backIcon: ImageView
    val arrowDownIcon: ImageView
    val changeIcon: ImageView
    val changeButton: View
    val translateText: TextView
    val btnLayout: View
    val btnIcon: ImageView
    val sourceLangText: TextView
    val targetLangText: TextView
    val delimiter: View
    val delimiter2: View
    /**
     * Holds one of the STATE_* constants, written by setState.
     */
    var currentState: Int = STATE_NORMAL
    /**
     * The rotation animator from the latest STATE_LOADING entry; the other states cancel it.
     */
    var loadingAnimator: ObjectAnimator? = null
    var translateCallback: TranslateInput.TranslateCallback? = null
    /**
     * Decides whether resetTranslate and onThemeChanged leave the result area empty or show the
     * tap hint, and which text colour onThemeChanged applies.
     */
    var hasTranslation: Boolean = false
    var isShowing = false
    /**
     * Fill of the change button when not pressed, cached by onThemeChanged for
     * ChangeTouchListener.
     */
    var iconBackgroundColor: Int = 0
    /**
     * Pressed fill of the change button, and also the fill of the action button behind btnIcon.
     */
    var selectedIconColor: Int = 0
    var titleTextColor: Int = 0
    var delimiterColor: Int = 0

    init {
        currentState = STATE_NORMAL
        val contentStub: ViewStub = ViewCompat.requireViewById(rootView, R.id.translate_container)
        container = contentStub.inflate()
        val paramsFloat = container.layoutParams
        // The banner is 82dp tall in every mode; floating mode changes only the width, scale,
        // pivot and margin.
        paramsFloat.height = DensityUtil.dpToPx(container.context, 82f)
        // In floating mode the banner takes the keyboard's width and is drawn at 60% scale from a
        // top pivot. The negative bottom margin removes the space the unscaled height would leave.
        // For example, a 246px tall banner gives 246 * 0.6 = 147.6, truncated to 147, so the
        // margin is -(246 - 147) = -99px.
        if (KeyboardModeState.isFloatingMode()) {
            KeyboardHeightManager.updateOnConfigChange(container.context)
            paramsFloat.width =
                KeyboardHeightManager.getKeyboardWidth(container.context)

            if (paramsFloat is ViewGroup.MarginLayoutParams) {
                val params: ViewGroup.MarginLayoutParams = paramsFloat
                params.bottomMargin = -(paramsFloat.height - (paramsFloat.height * 0.6f).toInt())
            }

            // The X pivot sits at the start edge (right in RTL, left otherwise), so the shrunken
            // banner stays aligned with that edge.
            if (LayoutUtils.isRtlLayout()) {
                container.pivotX = paramsFloat.width.toFloat()
            } else {
                container.pivotX = 0f
            }
            container.pivotY = 0f
            container.scaleX = 0.6f
            container.scaleY = 0.6f
        }
        container.layoutParams = paramsFloat
        // When the skin provider asks for side padding, the keyboard width times
        // FoldableDeviceUtil.foldThreshold is added to both the start and the end padding, on top
        // of the padding already there.
        if ((ServiceLocator.getInstance().skinProvider as AppRouterHolder).needsSidePadding()) {
            val startAndEnd = (KeyboardHeightManager.getKeyboardWidth(App.getInstance()) * FoldableDeviceUtil.foldThreshold).toInt()
            container.setPaddingRelative(
                container.paddingStart + startAndEnd,
                container.paddingTop,
                container.paddingEnd + startAndEnd,
                container.paddingBottom
            )
        }
        backIcon = ViewCompat.requireViewById(container, R.id.translate_back_icon)
        arrowDownIcon = ViewCompat.requireViewById(container, R.id.translate_arrow_down_icon)
        changeIcon = ViewCompat.requireViewById(container, R.id.translate_change_icon)
        delimiter = ViewCompat.requireViewById(container, R.id.translate_delimiter)
        delimiter2 = ViewCompat.requireViewById(container, R.id.translate_delimiter2)
        changeButton = ViewCompat.requireViewById(container, R.id.translate_change_btn)
        translateText = ViewCompat.requireViewById(container, R.id.translate_text)
        sourceLangText = ViewCompat.requireViewById(container, R.id.translate_source_lang)
        targetLangText = ViewCompat.requireViewById(container, R.id.translate_target_lang)
        btnIcon = ViewCompat.requireViewById(container, R.id.translate_btn_icon)
        btnLayout = ViewCompat.requireViewById(container, R.id.translate_btn_layout)
        backIcon.setOnClickListener(BackClickListener())
        changeButton.setOnTouchListener(ChangeTouchListener())
        changeButton.setOnClickListener(ChangeClickListener())
        btnLayout.setOnClickListener(DebugTranslateClickListener(this, 1))
        // Saved languages are Gson JSON. An empty string means nothing was saved, and then the
        // defaults are ("Auto", "Auto") for the source and ("English", "en") for the target.
        val sourceLang: String =
            PrefUtils.getString(App.getInstance(), PrefKeys.prefFileName, "key_translate_cur_source_lang", "")
        val targetLang: String =
            PrefUtils.getString(App.getInstance(), PrefKeys.prefFileName, "key_translate_cur_target_lang", "")
        val gson: Gson = Gson()
        TranslateManager.instance.selectedSource = if (!TextUtils.isEmpty(sourceLang)) {
            gson.fromJson(sourceLang, TranslateSupportLangBean::class.java)
        } else {
            TranslateSupportLangBean("Auto", "Auto")
        }
        sourceLangText.setText(
            TranslateManager.instance.selectedSource?.name
        )
        TranslateManager.instance.selectedTarget = if (!TextUtils.isEmpty(targetLang)) {
            gson.fromJson(targetLang, TranslateSupportLangBean::class.java)
        } else {
            TranslateSupportLangBean("English", "en")
        }
        targetLangText.setText(
            TranslateManager.instance.selectedTarget?.name
        )

        // This also sets the normal action icon and clears the result text before any theme has
        // been applied.
        setState(STATE_NORMAL)
    }

    /**
     * Returns the banner to idle. setState has already cleared the text, so the hint is written
     * only when no translation exists, and the callback's isLoading flag is then set false.
     */
    fun resetTranslate() {
        setState(STATE_NORMAL)
        if (hasTranslation) {
            translateText.text = ""
        } else {
            translateText.setText(R.string.translate_click_tips)
        }
        translateCallback?.isLoading = false
    }

    /**
     * Takes the banner off screen. It stops listening for theme changes, collapses the container
     * with GONE, asks InputViewSwitcher for a new input layout and resumes the candidate control
     * panel if there is one.
     */
    fun hide() {
        isShowing = false
        ThemeManager.getInstance().removeThemeListener(this)
        container.visibility = View.GONE
        val switcher: InputViewSwitcher = InputViewSwitcher.instance
        switcher.requestInputLayout()
        val suggestionBridge: InputPanel? = switcher.candidateView?.candidateControlView
        if (suggestionBridge != null) {
            suggestionBridge.onResume()
        }
    }

    /**
     * The state is stored before the views change. Both non-loading states cancel the animator and
     * reset the rotation to 0, because cancelling an ObjectAnimator leaves the view at whatever
     * angle it had reached.
     */
    fun setState(newState: Int) {
        currentState = newState
        when (newState) {
            STATE_NORMAL -> {
                btnIcon.setImageResource(R.drawable.miui_icn_translate_menu)
                translateText.text = ""
                loadingAnimator?.cancel()
                btnIcon.rotation = 0f
            }

            STATE_LOADING -> {
                btnIcon.setImageResource(R.drawable.preff_miui_icon_translate_loading)
                // Spins the icon counter-clockwise, one full turn every 600 ms, restarting from 0
                // until cancelled.
                val animator: ObjectAnimator =
                    ObjectAnimator.ofFloat(btnIcon, "rotation", 0f, -360f)
                animator.duration = 600
                animator.repeatCount = ObjectAnimator.INFINITE
                animator.repeatMode = ObjectAnimator.RESTART
                animator.start()
                loadingAnimator = animator
            }

            STATE_CORRECT -> {
                btnIcon.setImageResource(R.drawable.preff_miui_icon_translate_edit)
                loadingAnimator?.cancel()
                btnIcon.rotation = 0f
            }
        }
    }

    /**
     * A null theme changes nothing. Title colours are used when the white-MIUI flag is 1 or the
     * theme is a MIUI theme. Otherwise the tab icon colour serves for the icons, and subtitleColor
     * stays 0 because it is read only on the title-colour path.
     */
    override fun onThemeChanged(theme: ThemeConfig?) {
        if (theme != null) {
            val isMiui: Boolean = ThemeManager.isMiuiTheme(theme)
            val isWhiteMiui: Boolean = theme.getInt("convenient", "white_miui_theme_type") == 1
            val isBlackMiui: Boolean = theme.getInt("convenient", "black_miui_theme_type") == 1
            val useTitleColors: Boolean = theme.getInt("convenient", "white_miui_theme_type") == 1 || isMiui
            val iconColor: Int
            val subtitleColor: Int
            if (useTitleColors) {
                iconColor = theme.getColor("convenient", "title_text_color")
                subtitleColor = theme.getColor("convenient", "subtitle_text_color")
            } else {
                iconColor = theme.getColor("convenient", "tab_icon_color")
                subtitleColor = 0
            }

            titleTextColor = iconColor

            val filter: ColorFilter = ColorFilters.fromColor(iconColor)
            if (useTitleColors) {
                // With title colours, the back icon takes the subtitle colour while the arrow and
                // change icons take the title colour.
                backIcon.setColorFilter(ColorFilters.fromColor(subtitleColor))
            } else {
                backIcon.setColorFilter(filter)
            }
            arrowDownIcon.setColorFilter(filter)
            changeIcon.setColorFilter(filter)

            // Background priority: a "cool_font_background" drawable first, then a fixed colour
            // for CustomZipTheme, then the theme's "background" drawable.
            if (theme.getDrawable("convenient", "cool_font_background") != null) {
                val drawable: Drawable? =
                    theme.getDrawable("convenient", "cool_font_background")
                if (drawable != null) {
                    container.background = drawable
                }
            } else if (theme is CustomZipTheme) {
                container.setBackgroundColor(Color.parseColor("#787777"))
            } else {
                var drawable: Drawable? =
                    theme.getDrawable("convenient", "background")
                if (drawable != null) {
                    // newDrawable gives the container its own Drawable built from the constant
                    // state, rather than the object the theme returned. Without a constant state,
                    // the original drawable is used.
                    val constantState: Drawable.ConstantState? = drawable.getConstantState()
                    drawable = constantState?.newDrawable() ?: drawable
                    container.background = drawable
                }
            }

            val colorStateList: ColorStateList
            if (useTitleColors) {
                colorStateList = theme.getColorStateList("convenient", "title_icon_color")
            } else {
                colorStateList = theme.getColorStateList("convenient", "tab_icon_color")
            }
            sourceLangText.setTextColor(colorStateList)
            targetLangText.setTextColor(colorStateList)

            // delimiters use the title colour at 10% alpha
            val baseColor: Int = (titleTextColor and 16777215)

            // 0.1 * 255 = 25.5 truncates to 25. The delimiter colour is therefore the title RGB,
            // with its alpha bits masked off by 16777215, and alpha 25 placed in the top byte; for
            // example, a title colour of 0xFF202020 gives 0x19202020.
            var newAlpha = (0.1f * 255).toInt()
            if (newAlpha <= 0) {
                newAlpha = 0
            }
            if (newAlpha >= 255) {
                newAlpha = 255
            }
            delimiterColor = (newAlpha shl 24) + baseColor
            delimiter.setBackgroundColor(delimiterColor)
            delimiter2.setBackgroundColor(delimiterColor)

            // The change button gets a fresh 6dp rounded rectangle filled with
            // iconBackgroundColor; ChangeTouchListener recolours it only because it is a
            // GradientDrawable.
            val gradientDrawable: GradientDrawable = GradientDrawable()
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(container.getContext(), 6f).toFloat())
            iconBackgroundColor = theme.getColor("convenient", "setting_icon_background_color")
            gradientDrawable.setColor(iconBackgroundColor)
            changeButton.background = gradientDrawable

            // The pressed colour is the selected-state colour of the label ColorStateList, or
            // black when that list defines no such colour.
            selectedIconColor = colorStateList.getColorForState(intArrayOf(android.R.attr.state_selected), Color.parseColor("#000000"))
            // Without a translation, the tap hint is shown in the subtitle colour, or else in the
            // title RGB at alpha (255 * 0.4) = 102.
            if (hasTranslation) {
                translateText.setTextColor(titleTextColor)
            } else {
                if (useTitleColors) {
                    translateText.setTextColor(subtitleColor)
                } else {
                    translateText.setTextColor(((titleTextColor and 16777215) or ((255 * 0.4f).toInt() shl 24)))
                }
                translateText.setText(R.string.translate_click_tips)
            }
            // The action icon tint is chosen in this order: white MIUI, black MIUI, CustomZipTheme
            // (black), and otherwise the change button's fill colour.
            if (isWhiteMiui) {
                btnIcon.colorFilter = ColorFilters.fromColor(btnIcon.context.resources.getColor(R.color.color_translate_banner_icon_filter))
            } else if (isBlackMiui) {
                btnIcon.colorFilter = ColorFilters.fromColor(btnIcon.context.resources.getColor(R.color.color_dark_ui_translate_banner_icon_filter))
            } else if (theme is CustomZipTheme) {
                btnIcon.colorFilter = ColorFilters.fromColor(Color.BLACK)
            } else {
                btnIcon.colorFilter = ColorFilters.fromColor(iconBackgroundColor)
            }
            // The action button behind btnIcon is a 16dp rounded shape in the pressed colour.
            val gradient: GradientDrawable = GradientDrawable()
            gradient.cornerRadius = DensityUtil.dpToPx(container.context, 16f).toFloat()
            gradient.setColor(selectedIconColor)
            btnLayout.background = gradient
        }
    }

    /** The back icon leaves translate mode: the switch is saved off and the banner hidden. */
    inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            TranslateManager.disable()
        }
    }

    /** The language button shows the pressed colour while held, and its own colour again on release. */
    inner class ChangeTouchListener : View.OnTouchListener {
        /**
         * Only GradientDrawable backgrounds are recoloured. Returning false leaves the event to
         * normal click handling, so ChangeClickListener still fires.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val background = v.background
            if (background is GradientDrawable) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> background.setColor(selectedIconColor)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> background.setColor(iconBackgroundColor)
                }
            }
            return false
        }
    }

    /** The language button opens the source/target picker over the keyboard. */
    inner class ChangeClickListener : View.OnClickListener {
        /**
         * Returns quietly when there is no IME or the dialog could not be created; otherwise the
         * dialog is shown through the IME's dialog manager.
         */
        override fun onClick(v: View?) {
            val ime = InputViewSwitcher.instance.ime ?: return
            val dialog = TranslateLangDialog(ime).createDialog() ?: return
            ime.dialogManager.showDialogSafely(dialog)
        }
    }

    /**
     * Values held in currentState and passed to setState.
     */
    companion object {
        const val STATE_NORMAL: Int = 1
        const val STATE_LOADING: Int = 2
        const val STATE_CORRECT: Int = 3
    }
}
