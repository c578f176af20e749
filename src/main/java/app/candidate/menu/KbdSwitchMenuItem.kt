/*
 * Toolbar key that swaps between English and the hi-abc Hindi layout while keeping the current
 * layout type, and draws a two-tone icon for the active side. Outside typing mode it only sends
 * key -16 to the controller, and while the Minovik order panel is up it closes that panel instead.
 * Going from English to hi-abc records the source language in AppConfig2.layoutHistory. Going back
 * reads that entry to return to the same language, falling back to the default IME.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.View
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.layoutswitch.KbdSwitchHelper
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.util.DensityUtil
import app.util.ViewUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import config.AppConfig2
import subtype.ImeInfo
import minovik.MinovikUtils
import app.graphics.ColorFilters

class KbdSwitchMenuItem : ToolbarMenuItem(R.string.item_text_kbd_switch, R.drawable.miui_icn_kbd_switch_menu, R.drawable.miui_icn_kbd_switch_toolbar, "more") {
    init {
        overrideKey = "candidate_kbd_switch"
    }

    /**
     * The theme argument is not used; colors come from the current theme. A null colorKey yields
     * no icon at all, not even the default one.
     */
    override fun getThemedDrawable(theme: ThemeConfig?, context: Context, colorKey: String?): Drawable? {
        if (colorKey == null) {
            return null
        }
        val currentTheme = ThemeManager.getInstance().currentTheme
        val drawable = currentTheme?.getDrawable("candidate", "candidate_icon_switch")
        if (drawable != null) {
            DensityUtil.dpToPx(context, 10.0f)
        } else {
            context.getResources().getDimension(R.dimen.candidate_item_padding)
        }
        var result: Drawable? = drawable

        // The default icon must be a LayerDrawable with the background as layer 0 and the symbol
        // as layer 1, or the cast or lookup throws. Each layer gets its own color from
        // getHighlightColor.
        if (result == null && currentTheme != null && currentTheme.getColorStateList("candidate", colorKey) != null) {
            val base = getIconDrawable(context)
            val layer = base as LayerDrawable
            result = layer
            val background = layer.getDrawable(0)
            val symbol = layer.getDrawable(1)
            background.colorFilter = ColorFilters.fromColor(getHighlightColor(currentTheme, colorKey, true))
            symbol.colorFilter = ColorFilters.fromColor(getHighlightColor(currentTheme, colorKey, false))
        }

        if (result == null) {
            result = getIconDrawable(context)
        } else {
            // The icon is scaled to a square of intrinsic height times iconScale, but only for a
            // themed or tinted icon on a large screen with a non-default theme and non-zero
            // height.
            if (isLargeScreen(context) && currentTheme !is DefaultTheme) {
                val originHeight = result.intrinsicHeight
                if (originHeight != 0) {
                    val targetSize = (originHeight * iconScale).toInt()
                    result = ViewUtil.scaleDrawable(result, targetSize, targetSize)
                }
            }
        }
        return result
    }

    override fun hasRedPoint(context: Context): Boolean {
        return false
    }

    override fun onToolbarAction(view: View, controller: KeyboardActionListener, byKey: Boolean) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        // Outside typing mode only key -16 is pressed and released; no layout switch and no
        // statistic follow.
        if (!switcher.isModeActive(InputViewSwitcher.MODE_TYPING)) {
            controller.onCodeInput(-16, -1, -1, false)
            controller.onReleaseKey(-16, false)
            return
        }
        if (MinovikUtils.isOrderShowing()) {
            switcher.candidateView.topAppsRankPanel?.dismiss()
            switcher.applyMode(InputViewSwitcher.MODE_TYPING, true)
        } else {
            val languageTag = AppConfig2.getImeInfo().id
            val inlanguage = languageTag == "en_US"
            var destImeInfo: ImeInfo? = null
            var currentLanguage = "en|hindi"
            // en_US, en_IN and en_GB count as English. hi-abc switches back. Any other language
            // switches nothing and is reported as "en|hindi".
            if (!inlanguage && languageTag != "en_IN" && languageTag != "en_GB") {
                if (languageTag == "hi-abc") {
                    if (KbdSwitchHelper.isKbdSwitchOn()) {
                        val nowLangInputType = AppConfig2.getCurrentLayout()
                        // History is keyed "hi-abc:<layout>" with value "<language>:<layout>".
                        // E.g. leaving en_GB on layout qwerty stores "en_GB:qwerty", and returning
                        // from hi-abc on qwerty splits that back to en_GB. If the layout changed
                        // in between, the key misses and the default IME is used.
                        val langInputTypeCode = AppConfig2.layoutHistory.get("hi-abc:$nowLangInputType") as String?
                        if (!TextUtils.isEmpty(langInputTypeCode)) {
                            val destLangCode = langInputTypeCode?.split(":".toRegex())?.dropLastWhile { it.isEmpty() }!!.toTypedArray()[0]
                            val iMEs = AppConfig2.getEnabledSubtypes()
                            for (info in iMEs) {
                                if (info.id == destLangCode) {
                                    destImeInfo = info
                                    break
                                }
                            }
                        }
                        // This also covers a stored language that is no longer among the enabled
                        // subtypes.
                        if (destImeInfo == null) {
                            destImeInfo = AppConfig2.getDefaultImeInfo()
                        }
                        if (destImeInfo != null && !TextUtils.isEmpty(nowLangInputType)) {
                            AppConfig2.switchIme(destImeInfo, nowLangInputType, false)
                            switcher.ime?.restartInputView()
                        }
                    }
                    // The label is set even when the switch is off and nothing changed.
                    currentLanguage = "hindi|en"
                }
            } else if (KbdSwitchHelper.isKbdSwitchOn()) {
                // If hi-abc is not enabled, nothing is switched or recorded, but the event is
                // still sent.
                for (info in AppConfig2.getEnabledSubtypes()) {
                    if (info.id == "hi-abc") {
                        destImeInfo = info
                        break
                    }
                }
                val nowLangInputType = AppConfig2.getCurrentLayout()
                if (destImeInfo != null && !TextUtils.isEmpty(nowLangInputType)) {
                    AppConfig2.layoutHistory.put("hi-abc:$nowLangInputType", "$languageTag:$nowLangInputType")
                    AppConfig2.switchIme(destImeInfo, nowLangInputType, false)
                    switcher.ime?.restartInputView()
                }
            }
            val layoutState = StatisticEvent(201288)
            layoutState.resolveAbName("keyboard_quick_cloud_switch")
            layoutState.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
            layoutState.put(currentLanguage, "switch")
            layoutState.send()
        }
    }


    companion object {
        @JvmStatic
        fun getHighlightColor(theme: ThemeConfig, colorKey: String?, isBackground: Boolean): Int {
            val colorState = theme.getColorStateList("candidate", colorKey)
            val color = theme.getColor("candidate", "highlight_color")
            if (colorState != null) {
                val stateColor = colorState.getColorForState(IntArray(0), 0)
                if (KbdSwitchHelper.isHindiAbc() || KbdSwitchHelper.isEnglishQwerty()) {
                    return if (isBackground) {
                        if (KbdSwitchHelper.isHindiAbc()) color else stateColor
                    } else {
                        if (KbdSwitchHelper.isEnglishQwerty()) color else stateColor
                    }
                }
                return stateColor
            }
            return -1
        }
    }
}
