/*
 * Toggles the cool-font feature from the toolbar through the shared toggleFont, reading selection
 * and availability from CoolFontManager and CoolFontConfig instead of storing them. Turning the
 * feature on first checks the font set against the current IME id, then loads and applies the
 * fonts. It then clears conflicting state: pending Minovik work, an active translation and the
 * input view mode, which is set to 0. Both directions end by resuming the suggestion bridge.
 * Hover-click toggles only while accessibility is off.
 */
package app.candidate.menu

import android.view.View
import app.App
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.privacy2.TranslateManager
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.ToastHelper
import coolfont.CoolFontConfig
import toolbar.ToolbarState as CoolFontManager
import config.AppConfig2
import minovik.MinovikUtils

class FontMenuItem : ToolbarMenuItem(
    R.string.item_text_font,
    R.drawable.miui_icn_font_menu,
    R.drawable.miui_icn_font_toolbar,
    "font"
) {

    override val subKey: String = "sub_candidate_font"

    /**
     * True only when the config is loaded, has no local override and marks the item hidden; before
     * the config loads it is always false.
     */
    override fun isUnavailable(): Boolean {
            CoolFontManager.getInstance()
            return CoolFontConfig.configLoaded && !CoolFontConfig.localOverride && CoolFontConfig.hidden
        }

    override fun isSelected(): Boolean = CoolFontManager.getInstance().enabled

    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) = toggleFont()

    override fun onHoverClick(v: View, byKey: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            toggleFont()
        } else {
            AccessibilityUtils.announceText(v.getResources().getString(R.string.accessibility_not_support), v)
        }
    }

    override fun setSelected(selected: Boolean) {}

    companion object {
        @JvmStatic
        fun toggleFont() {

            val switcher = InputViewSwitcher.instance
            switcher.hideClipboardPopup(false)
            StatisticHelper.report(100275, null)
            EventLogger.logEvent(100275, null)
            // Turning off happens only when a font is selected. With no font selected, an enabled
            // feature stays enabled, though the suggestion bridge is still resumed.
            if (CoolFontManager.getInstance().enabled) {
                val coolFontManager = CoolFontManager.getInstance()
                if (CoolFontManager.isFontSelected()) {
                    EventLogger.logEvent(104002, null)
                    coolFontManager.update(false)
                }
            } else {
                val coolFontManager = CoolFontManager.getInstance()
                EventLogger.logEvent(104001, null)
                // With no font selected the feature is not turned on: update(false) runs, enabled
                // stays false, and the cleanup after this block is skipped.
                if (!CoolFontManager.isFontSelected()) {
                    coolFontManager.update(false)
                } else {
                    // The first use initializes. Later uses reload only when the IME id differs
                    // from lastFontCodeCombination and the two are not both supported
                    // combinations. E.g. with last "en_US" and now "hi-abc", it reloads if either
                    // is unsupported and skips if both are supported; an unchanged id never
                    // reloads.
                    if (!coolFontManager.initialized) {
                        coolFontManager.initialize()
                    } else {
                        val lastFontCodeCombination = coolFontManager.lastFontCodeCombination
                        if (!(CoolFontConfig.isSupportedCombination(AppConfig2.getImeInfo().id) && CoolFontConfig.isSupportedCombination(
                                lastFontCodeCombination
                            )) && AppConfig2.getImeInfo().id != lastFontCodeCombination
                        ) {
                            coolFontManager.reload()
                        }
                    }
                    // The id is stored before loading, so the next toggle compares against it.
                    coolFontManager.lastFontCodeCombination = AppConfig2.getImeInfo().id
                    coolFontManager.enabled = true
                    coolFontManager.fontLoader.load()
                    coolFontManager.fontApplier.applyFonts(coolFontManager.fontLoader.fonts)
                    ToastHelper.getInstance()
                        .showToast(R.string.cool_font_open, 0)
                }
                // Re-read rather than assumed, because the branch above may have left the feature
                // off.
                if (CoolFontManager.getInstance().enabled) {
                    MinovikUtils.flushPending()
                    val translateManager = TranslateManager.instance
                    if (translateManager.isActive()) {
                        translateManager.disable()
                    }
                    switcher.switchMode(0)
                }
            }
            val suggestion = switcher.getSuggestionBridge()
            if (suggestion != null) {
                suggestion.onResume()
            }
        }
    }
}
