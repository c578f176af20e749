/*
 * Shows a settings panel with a sound switch and volume slider, a vibration switch and strength
 * slider, and a system/custom vibration choice when the device has a vibrator. onFinishInflate
 * finds the children, reads saved values from SettingsManager and SharedPreferences, and sets this
 * object as the listener for switches, sliders and the radio group. Theme flags read in init and
 * colors read in onThemeChanged decide tinting through updateIconTint, updateSeekBarTint and
 * updateSwitchColor. Switch and radio callbacks update the enabled flags, re-tint and persist at
 * once. Slider values are only held during a drag and are written in onStopTrackingTouch. While
 * the view exists the AudioManager mode is MODE_IN_CALL, and the earlier mode is restored on
 * detach.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.AudioManager
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.preference.PreferenceManager
import app.App
import app.feedback.FeedbackSoundManager
import app.imagepipeline.executor.ShareUtils
import app.prefs.process.PrefUtils
import app.theme.CustomZipTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.util.ColorStateUtil
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.ClickThrottle
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.SwitchStyler
import com.brirevel.kb.widget.switchbutton.SwitchButton
import report.ErrorReporter
import device.DeviceCapability
import drag.guard.DragUtils
import settings.SettingsManager
import tint.TintedDrawable

/**
 * One instance serves as the listener for both switches, both sliders and the radio group, and
 * each callback tells its sources apart by view id.
 */
class CandidateMushroomSoundVibrationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ThemeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * onFinishInflate replaces this with a device-protected storage context on Android N and later
     * when App.deviceProtected is set, so the preferences read and written through it come from
     * that storage.
     */
    var localContext: Context = context
    /**
     * These four flags are set once in init from the theme current at construction; onThemeChanged
     * does not refresh them, so the branch choices stay tied to that theme.
     */
    var miuiTheme = false
    var blackMiuiTheme = false
    var whiteMiuiTheme = false
    var dynamicTheme = false
    var soundTitle: TextView? = null
    var vibrationTitle: TextView? = null
    var soundSwitch: SwitchButton? = null
    var vibrationSwitch: SwitchButton? = null
    var soundIcon: ImageView? = null
    var vibrationIcon: ImageView? = null
    var soundSeekBar: AppCompatSeekBar? = null
    var vibrationSeekBar: AppCompatSeekBar? = null
    var vibrationRadioGroup: RadioGroup? = null
    var systemRadioButton: RadioButton? = null
    var customRadioButton: RadioButton? = null
    /**
     * True only when DeviceCapability.hasVibrator() returned true at inflate; otherwise the radio
     * group and its buttons are never looked up and stay null.
     */
    var supportsVibrationType = false
    /**
     * Stays true when there is no vibrator, so then the vibration slider and icon follow only the
     * vibration switch.
     */
    var customVibrateType = true
    var preferences: SharedPreferences? = null
    var audioManager: AudioManager? = null
    /**
     * Null means there is nothing to restore; a value means the mode was changed to MODE_IN_CALL
     * and must be put back on detach.
     */
    private var savedAudioMode: Int? = null
    var soundVolume = 0
    var vibrationDuration = 0
    var soundEnabled = false
    var vibrationEnabled = false
    /**
     * These colors stay 0 until the first onThemeChanged call fills them.
     */
    var highlightColor = 0
    var iconColor = 0
    var textColor = 0
    var iconBackgroundColor = 0
    var tabBackgroundColor = 0
    var dividerColor = 0
    /**
     * The divider color is kept as an alpha (0-255) and as an opaque tint so that the tint and the
     * view alpha can be applied separately; for example 0x33000000 gives dividerAlpha 51 (view
     * alpha 0.2) and dividerTint 0xFF000000.
     */
    var dividerAlpha = 0
    var dividerTint = 0
    var iconAlpha = 0
    var iconTint = 0
    /**
     * Resource defaults, used only as fallbacks when no saved vibrate_on or vibration duration
     * exists.
     */
    var defaultVibrationEnabled = false
    var defaultVibration = 0
    /**
     * In MIUI themes the icon keeps the icon color whether or not it is enabled; otherwise a
     * disabled icon takes the divider color. For example iconColor 0x80FFFFFF gives an opaque
     * white filter with view alpha 128/255 ≈ 0.5.
     */
    fun updateIconTint(view: ImageView, enabled: Boolean) {
        if (miuiTheme) {
            view.setColorFilter(iconTint)
            view.alpha = iconAlpha.toFloat() / 255f
        } else {
            if (enabled) {
                view.setColorFilter(iconTint)
                view.alpha = iconAlpha.toFloat() / 255f
            } else {
                view.setColorFilter(dividerTint)
                view.alpha = dividerAlpha.toFloat() / 255f
            }
        }
    }

    /**
     * Picks one of three paths: non-MIUI themes tint by enabled state, MIUI themes that are
     * neither black nor white only recolor the progress layer when dynamic, and black or white
     * MIUI themes use theme-specific disabled colors.
     */
    fun updateSeekBarTint(seekBar: AppCompatSeekBar?, enabled: Boolean) {
        if (!miuiTheme) {
            if (enabled) {
                tintSeekBar(seekBar, highlightColor, dividerColor, highlightColor, 1f)
            } else {
                tintSeekBar(seekBar, dividerTint, dividerTint, dividerTint, dividerAlpha.toFloat() / 255f)
            }
            return
        }
        if (!blackMiuiTheme && !whiteMiuiTheme) {
            if (dynamicTheme) {
                val bgDrawable: Drawable
                val progressDrawableProgressDrawable = seekBar!!.progressDrawable
                if (progressDrawableProgressDrawable != null) {
                    // mutate() keeps the color filter on this bar's drawable, so other users of
                    // the same resource are not recolored.
                    bgDrawable = progressDrawableProgressDrawable.mutate()
                    if (progressDrawableProgressDrawable is LayerDrawable) {
                        val layerDrawable = bgDrawable as LayerDrawable
                        val progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)
                        // With PorterDuff.Mode.SRC the progress layer is replaced by a primary
                        // color when enabled and a neutral-variant color when disabled; the
                        // background layer and thumb are left as they are.
                        progressDrawable?.setColorFilter(resources.getColor(if (enabled) R.color.material_dynamic_primary40 else R.color.material_dynamic_neutral_variant80), PorterDuff.Mode.SRC)
                    }
                }
            }
            return
        }
        if (enabled) {
            tintSeekBar(seekBar, highlightColor, dividerColor, highlightColor, 1f)
        } else {
            // For disabled black or white MIUI themes, the thumb starts from seek_bar_progress,
            // uses a separate color in black themes, and is overridden by nonzero theme keys.
            // Alpha stays 1 here, unlike the disabled non-MIUI path.
            var progressColor = dividerColor
            var thumbColor = resources.getColor(R.color.seek_bar_progress)
            if (blackMiuiTheme) {
                thumbColor = resources.getColor(R.color.miui_seek_bar_thumb_disable_black)
            }
            val theme = ThemeManager.getInstance().currentTheme
            if (theme != null) {
                var configColor: Int
                configColor = theme.getColor("convenient", "seek_bar_style_black_bg_color")
                if (configColor != 0) {
                    progressColor = configColor
                }
                configColor = theme.getColor("convenient", "seek_bar_style_black_thumb_color")
                if (configColor != 0) {
                    thumbColor = configColor
                }
            }
            tintSeekBar(seekBar, thumbColor, progressColor, thumbColor, 1f)
        }
    }

    /**
     * In MIUI themes the thumb colors come from the icon background and a dark or light unchecked
     * color picked by black_miui_theme_type, and a nonzero switcher_circle_color replaces the
     * first one. Custom themes are handed to SwitchStyler instead.
     */
    fun updateSwitchColor(button: SwitchButton) {
        val theme = ThemeManager.getInstance().currentTheme
        if (miuiTheme) {
            val isBlackSkin = theme?.getInt("convenient", "black_miui_theme_type") == 1
            val disColors =
                resources.getColor(if (!isBlackSkin) R.color.checkbox_switch_circle_uncheck_color else R.color.checkbox_switch_circle_uncheck_color_dark_skin)
            button.setBackColor(ColorStateUtil.mixColors(highlightColor, tabBackgroundColor))
            button.setThumbColor(ColorStateUtil.mixColors(iconBackgroundColor, disColors))
            if (theme != null) {
                val thumbColor = theme.getColor("convenient", "switcher_circle_color")
                if (thumbColor != 0) {
                    button.setThumbColor(ColorStateUtil.mixColors(thumbColor, disColors))
                }
            }
        } else {
            if (theme != null && theme.isCustomTheme) {
                SwitchStyler.applyStyle(button)
                return
            }
            var disColors = iconBackgroundColor
            // The unchecked track is a faint text color, as the checked one is a faint highlight, so the off thumb shows on it.
            var backColors = ColorStateUtil.withAlpha(textColor, 61)
            // Zip-based custom themes swap both unchecked colors for fixed resource colors.
            if (theme is CustomZipTheme) {
                disColors = App.getInstance().resources.getColor(R.color.zip_custom_checkbox_switch_circle_uncheck_color)
                backColors = App.getInstance().resources.getColor(R.color.zip_custom_checkbox_switch_bg_color)
            }
            button.setBackColor(ColorStateUtil.mixColors(ColorStateUtil.withAlpha(highlightColor, 61), backColors))
            button.setThumbColor(ColorStateUtil.mixColors(highlightColor, disColors))
        }
    }

    /**
     * Called through the listener registered in onAttachedToWindow; a null config is ignored. It
     * dereferences the children with !!, so it relies on onFinishInflate having run.
     */
    override fun onThemeChanged(config: ThemeConfig?) {
        config ?: return
        var backgroundDrawable =
            config.getDrawable("convenient", "sub_candidate_item_page_bg")
        val backgroundDrawableNoSoft =
            config.getDrawable("convenient", "background")
        // The item page background is preferred; without it the general background is used only
        // when DragUtils.canStartDrag(this) is true, and otherwise the background is cleared.
        if (backgroundDrawable != null) {
            background = backgroundDrawable
        } else {
            if (DragUtils.canStartDrag(this)) {
                setBackgroundDrawable(backgroundDrawableNoSoft)
            } else {
                setBackgroundDrawable(null)
            }
        }
        // A nonzero convenient normal_highlight_color overrides the candidate highlight_color.
        highlightColor = config.getColor("candidate", "highlight_color")
        var configColor = config.getColor("convenient", "normal_highlight_color")
        if (configColor != 0) {
            highlightColor = configColor
        }
        // White MIUI and dynamic themes take both text and icon color from title_text_color.
        if (!whiteMiuiTheme && !dynamicTheme) {
            textColor = config.getColor("convenient", "setting_icon_text_color")
            iconColor = config.getColor("convenient", "setting_icon_color")
        } else {
            textColor = config.getColor("convenient", "title_text_color")
            iconColor = config.getColor("convenient", "title_text_color")
        }
        iconBackgroundColor =
            config.getColor("convenient", "setting_icon_background_color")
        tabBackgroundColor = config.getColor("convenient", "tab_background")
        dividerColor = config.getColor("convenient", "divider_color")
        dividerAlpha = Color.alpha(dividerColor)
        dividerTint = ColorStateUtil.withAlpha(dividerColor, 255)
        iconAlpha = Color.alpha(iconColor)
        iconTint = ColorStateUtil.withAlpha(iconColor, 255)

        // The vibration icon and slider count as enabled only when the switch is on and the custom
        // type is chosen.
        updateIconTint(soundIcon!!, soundEnabled)
        updateIconTint(vibrationIcon!!, vibrationEnabled && customVibrateType)
        updateSeekBarTint(soundSeekBar, soundEnabled)
        updateSeekBarTint(vibrationSeekBar, vibrationEnabled && customVibrateType)
        updateSwitchColor(soundSwitch!!)
        updateSwitchColor(vibrationSwitch!!)
        soundTitle!!.setTextColor(textColor)
        vibrationTitle!!.setTextColor(textColor)

        // Radio styling runs only when the device has a vibrator, because the radio buttons are
        // null otherwise.
        if (supportsVibrationType) {
            var createTextColorList: ColorStateList = ColorStateUtils.createTextColorList(
                textColor,
                textColor,
                dividerColor
            )
            // In MIUI themes both buttons use the same drawable resource but load it separately.
            // Dynamic themes then wrap each copy in its own tinted color list.
            if (miuiTheme) {
                var customDrawable: Drawable
                var systemDrawable: Drawable
                if (dynamicTheme) {
                    val customDrawableId = R.drawable.dynamic_miui_background_radio_button
                    customDrawable = localContext.resources.getDrawable(customDrawableId)
                    systemDrawable = localContext.resources.getDrawable(customDrawableId)
                    val subtitleTextColor = config.getColor("convenient", "subtitle_text_color")
                    var colorList = ColorStateUtils.createRadioColorList(
                        highlightColor,
                        subtitleTextColor, tabBackgroundColor
                    )
                    systemDrawable = TintedDrawable(systemDrawable, colorList)
                    colorList = ColorStateUtils.createRadioColorList(
                        highlightColor,
                        subtitleTextColor, tabBackgroundColor
                    )
                    customDrawable = TintedDrawable(customDrawable, colorList)
                } else {
                    val drawableId = R.drawable.black_miui_background_radio_button
                    customDrawable = localContext.resources.getDrawable(drawableId)
                    systemDrawable = localContext.resources.getDrawable(drawableId)
                }
                customRadioButton!!.buttonDrawable = customDrawable
                systemRadioButton!!.buttonDrawable = systemDrawable
                // MIUI themes pass textColor as all three arguments instead of dividerColor as the
                // last one.
                createTextColorList = ColorStateUtils.createTextColorList(
                    textColor,
                    textColor,
                    textColor
                )
            } else {
                // Non-MIUI radio buttons take their tint from the language-setting text and
                // selected colors, with dividerColor as the third color.
                val drawableId = R.drawable.background_radio_button
                val systemDrawable = localContext.resources.getDrawable(drawableId)
                val customDrawable = localContext.resources.getDrawable(drawableId)
                val textColorTmp = config.getColor("convenient", "language_setting_text_color")
                val selectedColor = config.getColor("convenient", "convenient_language_selected_color")
                var colorList = ColorStateUtils.createRadioColorList(
                    selectedColor,
                    textColorTmp, dividerColor
                )
                customRadioButton!!.buttonDrawable = TintedDrawable(customDrawable, colorList)
                colorList = ColorStateUtils.createRadioColorList(
                    selectedColor,
                    textColorTmp, dividerColor
                )
                systemRadioButton!!.buttonDrawable = TintedDrawable(systemDrawable, colorList)
            }
            systemRadioButton!!.setTextColor(createTextColorList)
            customRadioButton!!.setTextColor(createTextColorList)
            // The radio buttons follow only the vibration switch, not the chosen vibration type.
            val enabled = vibrationEnabled
            systemRadioButton?.isEnabled = enabled
            customRadioButton?.isEnabled = enabled
        }
    }

    /**
     * Because onFinishInflate already saved the mode, this saves and switches it again only after
     * a detach has cleared savedAudioMode.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.getInstance().addThemeListener(this, true)
        if (savedAudioMode == null) {
            savedAudioMode = audioManager?.mode
            audioManager?.setMode(AudioManager.MODE_IN_CALL)
        }
    }

    /**
     * Handles both switches. Each branch updates the enabled flag, slider, tint and icon, then
     * persists the value.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        buttonView ?: return
        val viewId = buttonView.id
        if (viewId == R.id.sw_sound) {
            soundEnabled = isChecked
            soundSeekBar!!.isEnabled = isChecked
            updateSeekBarTint(soundSeekBar, isChecked)
            updateIconTint(soundIcon!!, isChecked)
            // themeTypeSetting 1 selects the default-theme keys. The same key is written both to
            // PrefUtils and to SettingsManager.
            if (ThemeManager.getInstance().themeTypeSetting == 1) {
                PrefUtils.putBoolean(
                    localContext,
                    "key_keyboard_default_theme_music_enable_switch",
                    isChecked
                )
                SettingsManager.getInstance().putBoolean(
                    "key_keyboard_default_theme_music_enable_switch",
                    isChecked
                )
            } else {
                PrefUtils.putBoolean(localContext, "key_keyboard_music_enable_switch", isChecked)
                SettingsManager.getInstance().putBoolean(
                    "key_keyboard_music_enable_switch",
                    isChecked
                )
            }
            SettingsManager.getInstance().onSwitchChanged(isChecked)
        } else if (viewId == R.id.sw_vibration) {
            vibrationEnabled = isChecked
            // The slider is usable only when vibration is on and the custom type is chosen.
            vibrationSeekBar!!.isEnabled = isChecked && customVibrateType
            // When vibration is switched on and the device has a vibrator, custom type plays one
            // sample vibration at the stored duration, while system type gives haptic feedback
            // only on Xiaomi devices.
            if (isChecked) if (DeviceCapability.hasVibrator()) if (customVibrateType) FeedbackSoundManager.vibrate(
                vibrationDuration.toLong()
            ) else if (systemRadioButton != null && ShareUtils.isXiaomiDevice()) {
                systemRadioButton!!.performHapticFeedback(268435456)
            }
            updateSeekBarTint(
                vibrationSeekBar,
                isChecked && customVibrateType
            )
            updateIconTint(vibrationIcon!!, isChecked && customVibrateType)
            systemRadioButton?.isEnabled = isChecked
            customRadioButton?.isEnabled = isChecked
            // If preferences is null the method returns here, so the store notification and the
            // event log are skipped.
            val editor = preferences?.edit() ?: return
            editor.putBoolean("vibrate_on", isChecked)
            editor.apply()
            SettingsManager.getSettingsStore().onSwitchChanged(isChecked)
            // The event is logged only on devices with a vibrator.
            if (DeviceCapability.hasVibrator()) {
                EventLogger.logIntEvent(
                    201032,
                    if (isChecked) 1 else 0
                )
            }
        }
    }

    /**
     * The choice is saved first. System type then disables and dims the vibration slider and icon,
     * and custom type plays a sample vibration and enables them.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.system_rbn) {
            PrefUtils.putBoolean(App.getInstance(), "key_is_custom_vibrate_type", false)
            if (systemRadioButton != null && ShareUtils.isXiaomiDevice()) {
                systemRadioButton!!.performHapticFeedback(268435456)
            }
            customVibrateType = false
            vibrationSeekBar!!.isEnabled = false
            updateSeekBarTint(vibrationSeekBar, false)
            updateIconTint(vibrationIcon!!, false)
            EventLogger.logIntEvent(201034, 1)
        } else if (checkedId == R.id.custom_rbn) {
            PrefUtils.putBoolean(App.getInstance(), "key_is_custom_vibrate_type", true)
            FeedbackSoundManager.vibrate(vibrationDuration.toLong())
            customVibrateType = true
            vibrationSeekBar!!.isEnabled = true
            updateSeekBarTint(vibrationSeekBar, true)
            updateIconTint(vibrationIcon!!, true)
            EventLogger.logIntEvent(201034, 0)
        }
    }

    /**
     * Only logs the click; the state change itself is handled in onCheckedChanged.
     */
    override fun onClick(view: View?) {
        view ?: return
        val viewId = view.id
        if (viewId == R.id.sw_sound) {
            if (ThemeManager.getInstance().themeTypeSetting == 1) {
                EventLogger.logEvent(101374, null)
            } else {
                EventLogger.logEvent(101379, null)
            }
        } else if (viewId == R.id.sw_vibration) {
            EventLogger.logEvent(120923, null)
        }
    }

    /**
     * The saved mode is restored and then cleared, so a later attach saves the current mode again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeThemeListener(this)
        savedAudioMode?.let { audioManager?.setMode(it) }
        savedAudioMode = null
    }

    /**
     * Finds the children, attaches the listeners, loads the saved values into the controls, and
     * finally saves the audio mode and switches it to MODE_IN_CALL.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        soundTitle = findViewById(R.id.tv_sound)
        soundSwitch = findViewById(R.id.sw_sound)
        soundIcon = findViewById(R.id.iv_sound)
        soundSeekBar = findViewById(R.id.sb_sound)
        vibrationTitle = findViewById(R.id.tv_vibration)
        vibrationSwitch = findViewById(R.id.sw_vibration)
        vibrationIcon = findViewById(R.id.iv_vibration)
        vibrationSeekBar = findViewById(R.id.sb_vibration)
        // Stores the vibrator check in supportsVibrationType and branches on it in one step.
        if (DeviceCapability.hasVibrator().also { supportsVibrationType = it }) {
            vibrationRadioGroup = findViewById(R.id.vibration_rg)
            systemRadioButton = findViewById(R.id.system_rbn)
            customRadioButton = findViewById(R.id.custom_rbn)
            // Without a saved value the system type is used.
            customVibrateType = PrefUtils.getBoolean(App.getInstance(), "key_is_custom_vibrate_type", false)
            customRadioButton!!.isChecked = customVibrateType
            systemRadioButton!!.isChecked = !customVibrateType
            vibrationRadioGroup!!.setOnCheckedChangeListener(this)
        }
        soundSwitch!!.setOnCheckedChangeListener(this)
        soundSwitch!!.setOnClickListener(this)
        soundSeekBar!!.setOnSeekBarChangeListener(this)
        vibrationSwitch!!.setOnCheckedChangeListener(this)
        vibrationSwitch!!.setOnClickListener(this)
        vibrationSeekBar!!.setOnSeekBarChangeListener(this)

        // In MIUI themes a failed lookup of the slider background layouts is reported and logged
        // instead of thrown.
        if (miuiTheme) {
            try {
                val sbSoundBg = findViewById<LinearLayout>(R.id.sb_sound_bg)!!
                val sbVibrationBg = findViewById<LinearLayout>(R.id.sb_vibration_bg)!!
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/candidate/subcandidate/CandidateMushroomSoundVibrationView", "initViews", e)
                DebugConfig.logError(e)
            }
        }

        // Uses the same themeTypeSetting split as onCheckedChanged and onStopTrackingTouch, so the
        // values are read from the keys they are written to.
        if (ThemeManager.getInstance().themeTypeSetting == 1) {
            soundVolume = SettingsManager.getInstance().getDefaultThemeMusicVolume()
            soundEnabled = SettingsManager.getInstance().isDefaultThemeMusicEnabled()
        } else {
            soundVolume = SettingsManager.getInstance().getMusicVolume()
            soundEnabled = SettingsManager.getInstance().isMusicEnabled()
        }
        defaultVibrationEnabled = resources.getBoolean(R.bool.config_default_vibration_enabled)
        defaultVibration = resources.getInteger(R.integer.config_default_vibration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && App.deviceProtected) {
            localContext = localContext.createDeviceProtectedStorageContext()
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(localContext)
        // Each vibration value is first read from SharedPreferences with the resource default, and
        // that result is the fallback for the settings store, so a value in the store wins.
        vibrationEnabled = preferences!!.getBoolean(
            "vibrate_on",
            defaultVibrationEnabled
        )
        vibrationEnabled = SettingsManager.getSettingsStore().getBoolean("vibrate_on", vibrationEnabled)
        vibrationDuration = preferences!!.getInt(
            "pref_vibration_duration_settings",
            defaultVibration
        ).let {
            SettingsManager.getSettingsStore().getInt(
                "pref_vibration_duration_settings",
                it
            )
        }
        soundSwitch!!.setChecked(soundEnabled)
        soundSwitch!!.setIsClipPath(true)
        soundSeekBar!!.progress = soundVolume
        soundSeekBar!!.isEnabled = soundEnabled
        vibrationSwitch!!.setCheckedImmediatelyNoEvent(vibrationEnabled)
        vibrationSwitch!!.setIsClipPath(true)
        vibrationSeekBar!!.progress = vibrationDuration
        vibrationSeekBar!!.isEnabled = vibrationEnabled && customVibrateType
        // The AudioManager comes from the application context; if it is null, the mode handling
        // and key-click preview are skipped.
        audioManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        savedAudioMode = audioManager?.mode
        audioManager?.setMode(AudioManager.MODE_IN_CALL)
    }

    /**
     * Clamps progress to 0..100 and writes it back to the bar, so 130 becomes 100. Only the value
     * in memory changes here; saving waits for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar ?: return
        var value = progress
        if (value < 0) {
            value = 0
            seekBar.progress = 0
        } else if (value > 100) {
            seekBar.progress = 100
            value = 100
        }
        when (seekBar.id) {
            R.id.sb_sound -> {
                soundVolume = value
                // Only user drags play a key click, at value/100 volume, so 40 plays at 0.4.
                if (audioManager != null && fromUser) {
                    val volume = value.toFloat() / 100
                    audioManager!!.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume)
                }
            }
            R.id.sb_vibration -> {
                vibrationDuration = value
                // A user drag vibrates at the new value unless ClickThrottle.isThrottled(100L)
                // reports true.
                if (fromUser && !ClickThrottle.isThrottled(100L)) {
                    FeedbackSoundManager.vibrate(value.toLong())
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Saves the value reached when the drag ends, under the same theme-dependent or vibration keys
     * that onFinishInflate reads.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar ?: return
        when (seekBar.id) {
            R.id.sb_sound -> {
                if (ThemeManager.getInstance().themeTypeSetting == 1) {
                    // PrefUtils.putInt takes the value before the key.
                    PrefUtils.putInt(localContext, soundVolume, "key_keyboard_default_theme_music_volume")
                    SettingsManager.getInstance().putInt(
                        soundVolume,
                        "key_keyboard_default_theme_music_volume"
                    )
                    EventLogger.logEvent(101375, null)
                } else {
                    PrefUtils.putInt(localContext, soundVolume, "key_keyboard_music_volume")
                    SettingsManager.getInstance().setMusicVolume(soundVolume)
                    EventLogger.logEvent(101380, null)
                }
            }
            R.id.sb_vibration -> {
                // The event is logged before the null check on preferences, so it is recorded even
                // when saving is skipped.
                EventLogger.logEvent(120924, null)
                val editor = preferences?.edit() ?: return
                editor.putInt("pref_vibration_duration_settings", vibrationDuration)
                editor.apply()
                SettingsManager.getSettingsStore()
                    .putInt(vibrationDuration, "pref_vibration_duration_settings")
            }
        }
    }

    /**
     * Runs after the property initializers above it and before onFinishInflate, so the theme flags
     * are ready for inflation and theming; without a current theme all four stay false.
     */
    init {
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            dynamicTheme = theme.isDynamicTheme
            miuiTheme = theme.getInt(
                "convenient",
                "miui_theme_type"
            ) == 1
            blackMiuiTheme = theme.getInt(
                "convenient",
                "black_miui_theme_type"
            ) == 1
            whiteMiuiTheme = theme.getInt(
                "convenient",
                "white_miui_theme_type"
            ) == 1
        }
    }

    companion object {
        init {
            // The converted size is computed but not kept.
            DensityUtil.dpToPx(App.getInstance(), 10f)
        }

        /**
         * The thumb is tinted with SRC_ATOP so its shape is kept. The track background and
         * progress layers are filled with their colors, and alpha applies to the whole bar.
         * seekBar must be non-null.
         */
        @JvmStatic
        fun tintSeekBar(seekBar: SeekBar?, thumbColor: Int, progressColor: Int, progressEndColor: Int, alpha: Float) {
            val thumb = seekBar!!.thumb
            thumb?.mutate()?.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP)
            val progressDrawableProgressDrawable = seekBar.progressDrawable
            if (progressDrawableProgressDrawable != null) {
                val bgDrawable = progressDrawableProgressDrawable.mutate()
                if (progressDrawableProgressDrawable is LayerDrawable) {
                    val layerDrawable = bgDrawable as LayerDrawable
                    val background = layerDrawable.findDrawableByLayerId(android.R.id.background)
                    background?.setColorFilter(progressColor, PorterDuff.Mode.SRC)
                    val progress1 = layerDrawable.findDrawableByLayerId(android.R.id.progress)
                    progress1?.setColorFilter(progressEndColor, PorterDuff.Mode.SRC)
                }
            }
            seekBar.alpha = alpha
        }
    }
}
