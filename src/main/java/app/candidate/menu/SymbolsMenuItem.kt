/*
 * Toggles whether symbols are shown on keys, storing the flag under key_symbol_enabled. The
 * selected state is always read back from storage: from the experiment store when both the
 * experiment manager and the MMKV switch are on, otherwise from PrefUtils, so setSelected does
 * nothing. toggleSymbols negates that stored value, writes it back, reports it, reloads theme,
 * mode, settings and keyboard, and shows a toast.
 */
package app.candidate.menu

import app.accessibility.AccessibilityUtils
import android.view.View
import androidx.preference.PreferenceManager
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.ToastHelper
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import experiment.ExperimentManager
import app.dorritec.KeyboardActionListener
import app.mmkv.MmkvSwitch
import app.prefs.process.PrefUtils
import app.theme.ThemeManager
import app.settings.SettingsManager

class SymbolsMenuItem : ToolbarMenuItem(
    R.string.item_text_symbols,
    R.drawable.miui_icn_symbols_menu,
    R.drawable.miui_icn_symbols_toolbar,
    "symbols",
) {
    override val subKey: String get() = "sub_candidate_symbols_key"
    /**
     * Unavailable while the handwriting layout is active.
     */
    override fun isUnavailable(): Boolean = KeyboardModeState.isHandwriteLayout()

    override fun isSelected(): Boolean {
        return if (ExperimentManager.isEnabled() &&
            MmkvSwitch.mmkvEnabled
        ) {
            // The PrefUtils value is passed as the default for the experiment store read.
            ExperimentManager.getBoolean(
                "key_symbol_enabled",
                PrefUtils.getBoolean(App.getInstance().applicationContext, "key_symbol_enabled", false),
            )
        } else {
            PrefUtils.getBoolean(App.getInstance().applicationContext, "key_symbol_enabled", false)
        }
    }

    override fun onHoverClick(v: View, isFromHwKeyboard: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            toggleSymbols()
        } else {
            AccessibilityUtils.announceText(
                v.resources.getString(R.string.accessibility_not_support),
                v,
            )
        }
    }

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        toggleSymbols()
    }

    companion object {
        @JvmStatic
        fun toggleSymbols() {
            val inputViewSwitcher = InputViewSwitcher.instance
            inputViewSwitcher.hideClipboardPopup(false)
            // Same read as isSelected, negated: a stored false gives newState true.
            val newState = !if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                ExperimentManager.getBoolean("key_symbol_enabled", PrefUtils.getBoolean(App.getInstance().applicationContext, "key_symbol_enabled", false))
            } else {
                PrefUtils.getBoolean(App.getInstance().applicationContext, "key_symbol_enabled", false)
            }

            // 100719 is reported when turning on, 100720 when turning off.
            StatisticHelper.report(
                when {
                newState -> 100719
                else -> 100720
            }, null)

            // The flag is written to PrefUtils and, when active, to the experiment store, so
            // isSelected returns newState next time whichever source it reads.
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("symbol_hint", newState).apply()
            PrefUtils.putBoolean(App.getInstance().applicationContext, "key_symbol_enabled", newState)
            if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                ExperimentManager.putBoolean("key_symbol_enabled", newState)
            }
            // The settings are read again and the keys rebuilt with the new setting.
            ThemeManager.getInstance().notifyThemeChanged()
            inputViewSwitcher.applyMode(InputViewSwitcher.MODE_TYPING, true)
            inputViewSwitcher.ime?.let { SettingsManager.getInstance().loadFromIme(it); it.reloadKeyboard() }
            if (newState) {
                ToastHelper.getInstance().show(R.string.mushroom_symbols_on_toast, 0)
            } else {
                ToastHelper.getInstance().show(R.string.mushroom_symbols_off_toast, 0)
            }
        }
    }

    /**
     * Ignored because the selected state comes from the stored flag.
     */
    override fun setSelected(selected: Boolean) {
    }
}
