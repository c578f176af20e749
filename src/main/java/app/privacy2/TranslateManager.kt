/*
 * Keeps process-wide state for the translate feature: regional availability (fixed at init), the
 * user's persisted switch, the banner view, the language lists and the current selections. show()
 * passes a series of gates: isActive, one-handed mode without an unfolded foldable, and the Play
 * Store's search field. It then lazily creates the TranslateBannerView on the input view, makes it
 * visible and shifts the drag and floating keyboard offsets. Finally, if the language lists are
 * missing or empty, it loads them from JSON preferences. disable() turns the switch off, persists
 * that, hides and resets the banner and hides the emoji banner. TranslateLangDialog reads the
 * lists and selections from here.
 */
package app.privacy2

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.LatinIME
import com.brirevel.kb.translate.TranslateLimitConfig
import com.brirevel.kb.translate.request.TranslateSupportLangBean
import com.brirevel.kb.util.FoldableDeviceUtil
import app.App
import app.ImeListenerAdapter
import app.SwitchConfigs
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.prefs.process.PrefUtils
import app.theme.ThemeManager
import app.util.CountryDetector
import app.util.DensityUtil
import floating.drag.DragKeyboardController
import keyboard.floating.FloatingController
import keys.PrefKeys
import app.util.TaskExecutor

object TranslateManager {
    /**
     * Returns the object itself.
     */
    val instance: TranslateManager get() = this
    /**
     * TranslateLangDialog looks these up with indexOf in its padded lists to scroll each list to
     * the current choice.
     */
    var selectedSource: TranslateSupportLangBean? = null
    var selectedTarget: TranslateSupportLangBean? = null
    /**
     * These stay null until show() loads them, and may end up empty when the stored preference is
     * blank.
     */
    var sourceLangs: ArrayList<TranslateSupportLangBean>? = null
    var targetLangs: ArrayList<TranslateSupportLangBean>? = null
    var listener: ImeListenerAdapter? = null
    var floatView: TranslateBannerView? = null
    /**
     * Read from preferences when the object is first accessed, defaulting to false; disable()
     * writes it back.
     */
    var switchOn: Boolean = PrefUtils.getBoolean(App.getInstance(), "key_translate_switch", false)
    val enabled: Boolean

    /**
     * enabled is a val, fixed once here. It defaults to true for India or country code "ID" and
     * false elsewhere, and a stored key_translate_enable value overrides that default.
     */
    init {
        val defaultEnabled =
            if (CountryDetector.isIndia(App.getInstance()) || TextUtils.equals(
                    "ID",
                    CountryDetector.getCountry(App.getInstance())
                )
            ) true else false
        enabled = PrefUtils.getBoolean(App.getInstance(), "key_translate_enable", defaultEnabled)
    }

    fun loadLimitConfig(): TranslateLimitConfig {
        // Uses the remotely switched config when one is present. Otherwise India or "ID" gets
        // TranslateLimitConfig(true, 10) and every other region gets (false, Int.MAX_VALUE).
        var config = SwitchConfigs.getObjectValue<TranslateLimitConfig?>(
            TranslateLimitConfig::class.java,
            "key_translate_limit_config"
        )
        if (config == null) {
            config =
                if (CountryDetector.isIndia(App.getInstance()) || TextUtils.equals(
                        "ID",
                        CountryDetector.getCountry(App.getInstance())
                    )
                ) TranslateLimitConfig(
                    true,
                    10
                ) else TranslateLimitConfig(false, Int.Companion.MAX_VALUE)
        }
        return config
    }

    fun disable() {
        TranslateManager.switchOn = false
        // The false value is persisted so the switch stays off the next time the object is
        // initialised.
        PrefUtils.putBoolean(App.getInstance(), "key_translate_switch", TranslateManager.switchOn)
        if (floatView != null) {
            floatView!!.hide()
        }

        if (floatView != null) {
            floatView!!.resetTranslate()
        }
        if (listener != null) {
            // The listener is cast only to reach its ime, which is what hideEmojiBanner takes.
            LatinIME.hideEmojiBanner((listener as ImeListenerAdapter).ime)
        }
    }


    fun isActive(): Boolean = enabled && switchOn

    fun show() {
        if (!isActive()) {
            return
        }
        // In one-handed mode the banner appears only on an unfolded foldable.
        if (KeyboardModeState.isOneHandedEnabled()) {
            if (!FoldableDeviceUtil.isFoldableUnfolded()) {
                return
            }
        }
        val instance = InputViewSwitcher.getInstance()
       val imeOptions =  instance?.ime?.getCurrentInputEditorInfo()?.imeOptions
        val pkgName=  instance?.ime?.getCurrentInputEditorInfo()?.packageName
        // No translate banner for the Play Store's search field
        if(pkgName == "com.android.vending"){
            // Masking with IME_MASK_ACTION isolates the action, so IME_ACTION_SEARCH combined with
            // extra flags still matches. In that case any existing banner is hidden.
            if(imeOptions != null && (imeOptions and EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH){
                if(floatView != null){
                    floatView!!.hide()
                }
                return
            }}
        // The banner is created at most once. If the input view is null, floatView stays null and
        // the visibility step is skipped.
        if (floatView == null) {
            run {
                val inputView = instance!!.inputView
                if (inputView != null) {
                    floatView = TranslateBannerView(inputView)
                }
            }
        }
        val tv = floatView
        if (tv != null) {
            tv.isShowing = true
            ThemeManager.getInstance().addThemeListener(tv, true)
            val container = tv.container
            container.setVisibility(View.VISIBLE)
            // Shifts the drag keyboard's bottom offset and asks the floating keyboard to keep
            // clear of the banner; requestInputLayout then relays out the input so the change
            // takes effect.
            DragKeyboardController.getInstance()
                .setBottomOffset(DensityUtil.dpToPx(container.getContext(), 82f), false)
            FloatingController.instance
                .avoidKeyboard(DensityUtil.dpToPx(container.getContext(), 49.2f))
            instance!!.requestInputLayout()
        }

        // Loading happens only when a list is null or empty, and then both lists are read again. A
        // blank preference leaves that list as an empty ArrayList.
        if (sourceLangs.isNullOrEmpty() || targetLangs.isNullOrEmpty()) {
            val languages: String? = PrefUtils.getString(
                App.getInstance(), PrefKeys.prefGroup,
                "key_translate_support_source_lang", ""
            )

            if (languages == null || languages.isEmpty()) {
                sourceLangs = ArrayList<TranslateSupportLangBean>()
            } else {
                // The TypeToken keeps the generic element type, so Gson builds
                // TranslateSupportLangBean objects rather than maps.
                val fromJson = Gson().fromJson<ArrayList<TranslateSupportLangBean>>(
                    languages,
                    object : TypeToken<ArrayList<TranslateSupportLangBean>>() {}.type
                )
                sourceLangs = fromJson
            }
            val targetLanguages: String? = PrefUtils.getString(
                App.getInstance(), PrefKeys.prefGroup,
                "key_translate_support_target_lang", ""
            )
            if (targetLanguages == null || targetLanguages.isEmpty()) {
                targetLangs = ArrayList<TranslateSupportLangBean>()
            } else {
                val fromJson = Gson().fromJson<ArrayList<TranslateSupportLangBean>?>(
                    targetLanguages,
                    object : TypeToken<ArrayList<TranslateSupportLangBean>>() {}.type
                )
                targetLangs = fromJson
            }
        }
        // If either list is still empty after loading, the error task is scheduled, although the
        // banner may already be showing.
        if (sourceLangs.isNullOrEmpty() || targetLangs.isNullOrEmpty()) {
            TaskExecutor.execute(TranslateErrorTask())
        }
    }
}
