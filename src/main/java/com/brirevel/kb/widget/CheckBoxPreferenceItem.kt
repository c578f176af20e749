/*
 * Shows a boolean setting as a row with a custom SwitchButton and keeps several stores in step
 * when it flips. onBindViewHolder styles the switch and sets this object as the switch's change
 * listener and the row's click listener. It also sets accessibility text, picks a highlight
 * background and greys out auto-space or auto-cap rows for listed IME ids. Both paths end in
 * onCheckedChanged, which writes the sound keys, mirrors listed keys into ExperimentManager and
 * tells the key's SettingsStore before super.setChecked stores the value.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.widget.switchbutton.SwitchButton
import config.AppConfig2
import keys.SettingKeys
import app.mmkv.MmkvSwitch
import app.prefs.process.PrefUtils
import experiment.ExperimentManager
import settings.SettingsManager
import settings.store.SettingsStore
import app.theme.ThemeManager
import app.util.ColorStateUtil
import java.util.Locale

open class CheckBoxPreferenceItem : CheckBoxPreference, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    init {
        // Set for every constructor. onBindViewHolder casts the switch_button and
        // tv_function_not_support views with no null check, so this layout must contain both.
        layoutResource = R.layout.preference_switch_item
    }

    @JvmField
    var onCheckListener: ToggleListener? = null
    private var containerView: View? = null
    /**
     * Read at bind time to choose the row background. onClick clears it only when
     * clearHighlightOnClick is also true, and the plain background appears only after the next
     * bind.
     */
    private var highlighted = false
    private var clearHighlightOnClick = false
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Sent on every bind while a listener is set, so each rebind of the same row sends it
        // again.
        if (onCheckListener != null) {
            StatisticEvent(201429).send()
        }
        val switchButton = holder.findViewById(R.id.switch_button) as SwitchButton
        switchButton.setOnCheckedChangeListener(this)
        switchButton.setIsClipPath(true)
        val highColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_high_light_color)
        val bgColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_bg_color)
        val bgDisableColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_bg_disable_color)
        val circleColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_circle_color)
        val circleDisableColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_circle_disable_color)
        val circleUnCheckColor = App.getInstance().getResources().getColor(R.color.checkbox_switch_circle_uncheck_color)
        switchButton.setBackColor(ColorStateUtil.createColorStateList(bgDisableColor, highColor, bgColor))
        switchButton.setThumbColor(ColorStateUtil.createColorStateList(circleDisableColor, circleColor, circleUnCheckColor))
        // Puts the recycled switch in the stored state. The change listener is already attached
        // above, so this call must not raise a change event, or binding would write the settings
        // again.
        switchButton.setCheckedImmediatelyNoEvent(isChecked)
        val stringBuilder = StringBuilder()
        stringBuilder.append(getContext().getResources().getString(if (isChecked) R.string.accessibility_on else R.string.accessibility_off))
        switchButton.setContentDescription(stringBuilder.toString())
        holder.itemView.setOnClickListener(this)
        // Only bare language codes match: a default locale of vi_VN gives "vi" and matches, while
        // zh_CN gives "zh" and does not. The view found is the title view, which is then allowed
        // to wrap.
        if (singleLineLanguages.contains(Locale.getDefault().language)) {
            val summaryView: TextView? = holder.itemView.findViewById(android.R.id.title)
            summaryView?.setSingleLine(false)
        }
        // The row description joins title, summary and on/off text with no separator. When either
        // text is empty it is not set, so a recycled row keeps the description it had.
        if (!TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(getSummary())) {
            val sb = StringBuilder()
            sb.append(getTitle().toString())
            sb.append(getSummary().toString())
            sb.append(getContext().getResources().getString(if (isChecked) R.string.accessibility_on else R.string.accessibility_off))
            holder.itemView.setContentDescription(sb.toString())
        }
        containerView = holder.findViewById(R.id.container)
        val needHighlight = highlighted
        if (containerView != null && getContext() != null) {
            if (needHighlight) {
                containerView!!.setBackground(getContext().getResources().getDrawable(R.drawable.common_list_item_background_high))
            } else {
                containerView!!.setBackground(getContext().getResources().getDrawable(R.drawable.common_list_item_background))
            }
        }
        val tvNotSupport: TextView = holder.findViewById(R.id.tv_function_not_support) as TextView
        // A row is marked unsupported only when both the IME id and the key match. With ja_JP,
        // "autospace_punctuation" is disabled; with ko, only "auto_cap" is, because ko is only in
        // the auto-cap set.
        val unsupportSS = unsupportedAutoSpaceLocales.contains(AppConfig2.getImeInfo().id) && TextUtils.equals(key, "autospace_punctuation")
        val unsupportSC = unsupportedAutoCapLocales.contains(AppConfig2.getImeInfo().id) && TextUtils.equals(key, "auto_cap")
        if (unsupportSS || unsupportSC) {
            tvNotSupport.setVisibility(View.VISIBLE)
            holder.itemView.setEnabled(false)
            switchButton.setEnabled(false)
            holder.itemView.findViewById<TextView>(android.R.id.title)?.setTextColor(holder.itemView.getResources().getColor(R.color.preference_text_color_disable))
            holder.itemView.findViewById<View>(android.R.id.summary)?.setEnabled(false)
        } else {
            tvNotSupport.setVisibility(View.GONE)
        }
    }

    /**
     * Reached from the switch listener and directly from onClick. Every write and the
     * SettingsStore callback run before super.setChecked, so they get the new value while the
     * preference still holds the old one.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val keySound = "sound_on"
        val key = getKey()
        val isSoundOn = keySound == key
        if (isSoundOn) {
            val currentThemeType: Int = ThemeManager.getInstance().getThemeTypeSetting()
            if (currentThemeType == 1) {
                PrefUtils.putBoolean(this.getContext(), "key_keyboard_default_theme_music_enable_switch", isChecked)
                SettingsManager.getStore().putBoolean("key_keyboard_default_theme_music_enable_switch", isChecked)
            } else {
                PrefUtils.putBoolean(this.getContext(), "key_keyboard_music_enable_switch", isChecked)
                SettingsManager.getStore().putBoolean("key_keyboard_music_enable_switch", isChecked)
            }
        }
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            val mmkvKeys = SettingKeys.keys
            // Reads indices 0 to 8, so SettingKeys.keys must hold at least nine entries or this
            // throws. Keys past the ninth are never matched.
            for (i in 0 until 9) {
                val mmkvKey = mmkvKeys[i]
                // The loop stops at the first match even when that key has no mapping; in that
                // case nothing is written or sent.
                if (mmkvKey.equals(getKey())) {
                    val mappedKey = SettingKeys.keyMap[mmkvKey]
                    if (mappedKey != null) {
                        ExperimentManager.putBoolean(mappedKey, isChecked)
                        val event = StatisticEvent(201464)
                        event.put(mappedKey, "setting")
                        event.put(isChecked.toString(), "enable")
                        event.send()
                    }
                    break
                }
            }
        }
        val store: SettingsStore? = SettingsManager.storeMap[getKey()]
        store?.onSwitchChanged(isChecked)
        super.setChecked(isChecked)
    }

    /**
     * isChecked is read before the flip, so the description and the sound writes use the new value
     * !isChecked. A checked row gets the off text and onCheckedChanged(false).
     */
    override fun onClick(view: View) {
        val isChecked = this.isChecked
        val stringBuilder = StringBuilder()
        stringBuilder.append(getContext().getResources().getString(if (!isChecked) R.string.accessibility_on else R.string.accessibility_off))
        view.setContentDescription(stringBuilder.toString())
        val keySound = "sound_on"
        val keyPref = getKey()
        // For "sound_on" these writes repeat the ones onCheckedChanged makes with the same value,
        // so each tap writes the key twice.
        if (keySound == keyPref) {
            val currentThemeType: Int = ThemeManager.getInstance().getThemeTypeSetting()
            if (currentThemeType == 1) {
                PrefUtils.putBoolean(this.getContext(), "key_keyboard_default_theme_music_enable_switch", !this.isChecked)
                SettingsManager.getStore().putBoolean("key_keyboard_default_theme_music_enable_switch", !this.isChecked)
            } else {
                PrefUtils.putBoolean(this.getContext(), "key_keyboard_music_enable_switch", !this.isChecked)
                SettingsManager.getStore().putBoolean("key_keyboard_music_enable_switch", !this.isChecked)
            }
        }
        // Clears only the field; containerView keeps its highlight background until the row is
        // bound again.
        if (clearHighlightOnClick && highlighted) {
            highlighted = false
        }
        // The flip goes through onCheckedChanged, so it persists and notifies like a normal check
        // change.
        onCheckedChanged(view.findViewById<CompoundButton>(R.id.switch_button)!!, !isChecked)
    }

    /**
     * Runs after the base class restores its value, and for "sound_on" the music flag of the
     * current theme type then wins. It calls super.setChecked, not onCheckedChanged, so no store,
     * experiment or statistic write happens here.
     */
    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        val keySound = "sound_on"
        val key = getKey()
        if (keySound == key) {
            val currentThemeType: Int = ThemeManager.getInstance().getThemeTypeSetting()
            super.setChecked(if (currentThemeType == 1) SettingsManager.getStore().isDefaultThemeMusicEnabled() else SettingsManager.getStore().isMusicEnabled())
        }
    }

    interface ToggleListener

    companion object {
        /**
         * Holds bare language codes compared with Locale.language. The two sets below hold locale
         * keys compared with AppConfig2.getImeInfo().id.
         */
        val singleLineLanguages = HashSet<String>()
        val unsupportedAutoSpaceLocales = HashSet<String>()
        val unsupportedAutoCapLocales = HashSet<String>()

        /**
         * Filled once when the class loads. The sets are public and mutable, so any caller can
         * change which ids and languages are matched at the next bind.
         */
        init {
            singleLineLanguages.add("sw")
            singleLineLanguages.add("vi")
            singleLineLanguages.add("fil")
            singleLineLanguages.add("ms")
            singleLineLanguages.add("th")
            unsupportedAutoSpaceLocales.add("zh_CN")
            unsupportedAutoSpaceLocales.add("zh_HK")
            unsupportedAutoSpaceLocales.add("zh_TW")
            unsupportedAutoSpaceLocales.add("ja_JP")
            unsupportedAutoCapLocales.add("zh_CN")
            unsupportedAutoCapLocales.add("zh_HK")
            unsupportedAutoCapLocales.add("zh_TW")
            unsupportedAutoCapLocales.add("ja_JP")
            unsupportedAutoCapLocales.add("ko")
        }
    }
}
