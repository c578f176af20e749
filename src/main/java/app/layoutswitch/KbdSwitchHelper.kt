/*
 * Decides whether the keyboard should offer to switch between English and hi-abc, and moves the
 * current language between them once the user has turned the switch on. shouldSwitchLayout and
 * applyDefaultLayout both read the switch flag through isKbdSwitchOn and the current language and
 * layout through isEnglishQwerty and isHindiAbc. Two preference flags are read once and then kept
 * in memory, so the switch flag must be changed through setKbdSwitchOn or the cached value goes
 * stale.
 */
package app.layoutswitch

import android.preference.PreferenceManager
import android.text.TextUtils
import app.SwitchConfigs
import app.mmkv.MmkvSwitch
import app.prefs.process.PrefUtils
import app.util.CountryDetector
import app.util.DensityUtil
import experiment.ExperimentManager
import appcontext.AppContextHolder
import config.AppConfig2

object KbdSwitchHelper {

    /**
     * Null until the first read; after that isKbdSwitchOn returns this value without touching
     * preferences.
     */
    private var cachedKbdSwitchOn: Boolean? = null
    /**
     * Public and settable from outside; a non-null value here is returned by hasGuideKbdSwitch in
     * place of the stored preference.
     */
    var cachedHasGuideSwitch: Boolean? = null

    /**
     * Layouts treated as QWERTY-like by isEnglishQwerty and isHindiAbc; any other current layout
     * name makes both return false.
     */
    private val layoutNames = arrayOf("QWERTY", "AZERTY", "QWERTZ", "QZERTY", "Colemak", "Dvorak")

    var layoutSwitchEnabled = false

    @JvmStatic
    fun shouldSwitchLayout(hasSecondLanguage: Boolean): Boolean {
        // Any one of these ends the check with false: the guide was already shown, the feature is
        // off, the user already turned the switch on, or the screen is landscape.
        if (hasGuideKbdSwitch() || !isLayoutSwitchEnabled() || isKbdSwitchOn() || DensityUtil.isLandscape(AppContextHolder.get())) {
            return false
        }

        // Matching is by substring on the joined ids, so a mix like en_US&hi-abc returns true
        // whatever the current layout; otherwise the layout checks below decide.
        if (hasSecondLanguage && (AppConfig2.getTypingLocales().size > 1)) {
            val mixedLocales = AppConfig2.getTypingLocales().joinToString("&")
            if (!TextUtils.isEmpty(mixedLocales)
                && mixedLocales.contains("hi-abc")
                && (mixedLocales.contains("en_IN")
                        || mixedLocales.contains("en_US")
                        || mixedLocales.contains("en_GB"))
            ) {
                return true
            }
        }

        return isEnglishQwerty() || isHindiAbc()
    }

    @JvmStatic
    fun applyDefaultLayout() {
        if (isKbdSwitchOn()) {
            if (isHindiAbc()) {
                // History is looked up by a key such as hi-abc:QWERTY; if hi-abc has no saved
                // entry for the current layout, the keyboard moves to en_IN with the same layout.
                if (AppConfig2.layoutHistory["hi-abc:" + AppConfig2.getCurrentLayout()] == null) {
                    AppConfig2.switchIme(AppConfig2.getImeInfo("en_IN"), AppConfig2.getCurrentLayout(), true)
                }
            } else if (isEnglishQwerty()) {
                // English on a listed layout is moved to hi-abc, keeping the layout name.
                AppConfig2.switchIme(AppConfig2.getImeInfo("hi-abc"), AppConfig2.getCurrentLayout(), true)
            }
        }
    }

    @JvmStatic
    fun getCurrentLanguage(): String {
        return AppConfig2.getImeInfo().id
    }

    @JvmStatic
    fun isKbdSwitchOn(): Boolean {
        var on = cachedKbdSwitchOn
        if (on != null) {
            return on
        } else {
            // Defaults to false when nothing has been stored yet.
            on = PrefUtils.getBoolean(AppContextHolder.get(), "key_is_kbd_switch_on", false)
            cachedKbdSwitchOn = on
            return on
        }
    }

    @JvmStatic
    fun setKbdSwitchOn(value: Boolean) {
        // The cache is updated before the write, so later reads in this process see the new value
        // at once.
        cachedKbdSwitchOn = value
        PrefUtils.putBoolean(AppContextHolder.get(), "key_is_kbd_switch_on", value)
    }

    @JvmStatic
    fun isLayoutSwitchEnabled(): Boolean {
        // Outside India, or with the cloud switch off, this returns false without reading any
        // local flag.
        if (SwitchConfigs.getBooleanValue("keyboard_quick_cloud_switch", false) && CountryDetector.isIndia(AppContextHolder.get())) {
            val enabled = PrefUtils.getBoolean(
                AppContextHolder.get(), "key_language_layout_enabled",
                PreferenceManager.getDefaultSharedPreferences(AppContextHolder.get()).getBoolean("language_layout_switch_key", false)
            )
            // When experiments and the MMKV switch are both on, the experiment value is used, with
            // the stored flag as its fallback; the result is negated in both branches.
            return if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                !ExperimentManager.getBoolean("key_language_layout_enabled", enabled)
            } else {
                !enabled
            }
        }
        return false
    }

    @JvmStatic
    fun hasGuideKbdSwitch(): Boolean {
        var has = cachedHasGuideSwitch
        if (has != null) return has
        has = PrefUtils.getBoolean(AppContextHolder.get(), "key_has_guide_kbd_switch", false)
        cachedHasGuideSwitch = has
        return has
    }

    @JvmStatic
    fun isEnglishQwerty(): Boolean {
        val imeInfo = AppConfig2.getImeInfo()
        if (AppConfig2.isInvalidImeInfo(imeInfo)) {
            return false
        }

        val language = imeInfo.id
        if (language != "en_US" && language != "en_IN" && language != "en_GB") {
            return false
        }

        return layoutNames.contains(AppConfig2.getCurrentLayout())
    }

    @JvmStatic
    fun isHindiAbc(): Boolean {
        val imeInfo = AppConfig2.getImeInfo()
        if (AppConfig2.isInvalidImeInfo(imeInfo)) {
            return false
        }

        return if (imeInfo.id == "hi-abc") {
            layoutNames.contains(AppConfig2.getCurrentLayout())
        } else {
            false
        }
    }
}
