/*
 * Builds one snapshot of keyboard, suggestion and feedback settings when the object is
 * constructed. Most feature switches are resolved in layers: a resource default feeds a
 * SharedPreferences key, that value is the fallback for a PrefUtils key, and ExperimentManager
 * overrides the result only when both ExperimentManager.isEnabled() and MmkvSwitch.mmkvEnabled are
 * true. Some values are then forced by the current editor, the locale or ValmeVoUtils. At the end
 * of the constructor the suggestion-related fields are copied into a ConfigHolder and the
 * keyboard-related ones into KeyboardParams. Those copies change only when updateSuggestionParams
 * or updateKeyboardParams is called again.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Vibrator;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.PackageInfoLoader;
import com.minenia.preff.liblog4c.Log4c;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils;
import com.brirevel.kb.util.DebugConfig;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.feedback.FeedbackSoundManager;
import app.feedback.InputAttributes;
import app.input.GlobalState;
import app.mmkv.MmkvSwitch;
import app.prefs.process.PrefUtils;

import appinfo.PackageInfoWrapper;
import config.AppConfig2;
import experiment.ExperimentManager;
import locale.LocaleUtils;
import keyboard.KeyboardParams;
import report.ErrorReporter;
import result.PackageInfoHolder;
import suggestion.ConfigHolder;

import java.util.Arrays;
import java.util.Locale;

/**
 * Class representing current input style and settings.
 */
public final class SettingsValues {
    /**
     * A shared zero-length array that updateSuggestionParams hands to the ConfigHolder, so callers
     * there can use it instead of allocating their own.
     */
    public final int[] emptyArray = new int[0];

    public final Locale locale;
    public final InputAttributes inputAttributes;

    public final ConfigHolder suggestionParams;
    public final KeyboardParams keyboardParams;

    public final String settingsKey;

    public final SpacingAndPunctuations spacing;
    public final boolean autoCapEnabled;
    public final boolean useContactsDict;
    public final boolean usePersonalizedDicts;
    public final boolean doubleSpacePeriod;
    public final boolean blockOffensive;
    public final boolean nextWordPrediction;
    public final long doubleSpacePeriodTimeout;

    public final boolean numberRowEnabled;
    public final boolean symbolHintEnabled;
    public final boolean autoCorrectionEnabled;
    /**
     * Not final, unlike most fields, so it can be reassigned after construction. The copy in
     * keyboardParams only changes when updateKeyboardParams runs again.
     */
    public boolean hasHardwareKeyboard;

    public final boolean recommendSwitch;
    public final boolean languageLayoutSwitchKey;

    public final boolean keyPreviewPopupOn;
    public final boolean slidingKeyInputPreview;

    public final int keyPreviewDismissDelay;

    // Gesture
    public final boolean gestureInputEnabled;
    public final boolean gesturePreviewTrail;
    public final boolean gestureFloatingPreviewText;
    public final boolean gestureSpaceAware;

    public final boolean suggestionsAllowed;
    public final boolean showSuggestions;

    public final boolean hasCustomKeyPreviewAnimation;
    public final int keyPreviewShowUpDuration;
    public final int keyPreviewDismissDuration;
    public final float keyPreviewShowUpStartX;
    public final float keyPreviewShowUpStartY;
    public final float keyPreviewDismissEndX;
    public final float keyPreviewDismissEndY;

    /**
     * Captured from the Resources configuration at construction. It is public and writable, and
     * nothing in this class reads it back.
     */
    public int orientation;

    public final int keypressVibrationDuration;
    public final int keyLongpressTimeout;
    public final boolean vibrateOn;

    /**
     * Filled either at once from the PackageInfoLoader cache or, on a cache miss, by the
     * PackageInfoLoader that is given this same holder.
     */
    public final PackageInfoHolder packageInfoHolder;

    /**
     * Builds a snapshot of every setting from resources, SharedPreferences, PrefUtils and
     * experiments. Besides reading, it rewrites some legacy preference keys, writes App
     * startup state, and may start a v_2 task, so construction has side effects.
     */
    public SettingsValues(final Context context, final SharedPreferences prefs,
                          final Resources res, final InputAttributes inputAttributes) {
        // The locale comes from the IME info held by AppConfig2, not from Resources, and may be
        // null. Every later language check tests locale != null first.
        locale = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag);
        settingsKey = AppConfig2.getImeInfo().id;
        res.getInteger(R.integer.config_delay_in_milliseconds_to_update_old_suggestions);

        spacing = new SpacingAndPunctuations(res);
        // A null argument is replaced by attributes built from the context's own package name.
        // From here on this.inputAttributes is never null, although one later check still uses the
        // raw parameter.
        if (inputAttributes == null) {
            this.inputAttributes = new InputAttributes(null, context.getPackageName(), false);
        } else {
            this.inputAttributes = inputAttributes;
        }
        // All PrefUtils reads use the App instance, not the context parameter.
        Context mContext = App.getInstance();
        // The auto-cap chain starts from this resource default. It feeds "auto_cap", which falls
        // back into "key_user_auto_cap_enable". For example, with neither key stored and the
        // resource true, the result is true unless the experiment override applies.
        final boolean autoCapEnabled = res.getBoolean(R.bool.config_default_next_word_prediction);
        boolean defauleAutoCapEnabled = PrefUtils.getBoolean(mContext,
                "key_user_auto_cap_enable", prefs.getBoolean("auto_cap", autoCapEnabled));
        // && binds tighter than ?:, so the experiment value is used only when both switches are
        // on; otherwise the PrefUtils value stands.
        this.autoCapEnabled = ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled ? ExperimentManager.getBoolean("key_user_auto_cap_enable",
                defauleAutoCapEnabled) : defauleAutoCapEnabled;


        prefs.getBoolean("session_log_switch", false);

        // Audio
        FeedbackSoundManager.getInstance();

        // If no vibrator is found, or the system-service lookup throws (the exception is
        // reported), hasVibrator stays false. vibrateOn is then false whatever "vibrate_on" holds.
        boolean hasVibrator = false;
        try {
            Vibrator vibrator = ((Vibrator) GlobalState.appContext.getSystemService(Context.VIBRATOR_SERVICE));
            hasVibrator = vibrator != null && vibrator.hasVibrator();
        } catch (Exception e) {
            ErrorReporter.report("com/android/inputmethod/latin/AudioAndHapticFeedbackManager", "hasVibrator", e);
        }
        vibrateOn = hasVibrator
                && prefs.getBoolean("vibrate_on", res.getBoolean(R.bool.config_default_vibration_enabled));

        final boolean dfltSoundOn = res.getBoolean(R.bool.config_default_sound_enabled);
        prefs.getBoolean("sound_on", dfltSoundOn);

        final boolean defaultKeyPreviewPopupOn = res.getBoolean(R.bool.config_default_key_preview_popup);
        // When the build resource does not enable the popup option, the user's "popup_on" value is
        // ignored and the resource default is used.
        keyPreviewPopupOn = res.getBoolean(R.bool.config_enable_show_key_preview_popup_option)
                ? prefs.getBoolean("popup_on", defaultKeyPreviewPopupOn) : defaultKeyPreviewPopupOn;

        slidingKeyInputPreview = prefs.getBoolean("pref_sliding_key_input_preview", false);

        // The "-abc" languages skip the user setting and only go through the checks below.
        boolean autoCorrectV3 = true;
        if (locale == null || !isAbcLanguage(locale.getLanguage())) {
            // The settings screen's threshold list (Off, Modest, ...) decides auto_correction; it stays stored, so the
            // screen shows the choice again and does not write its default over it.
            if (prefs.contains("auto_correction_threshold")) {
                final String oldAutoCorrectionSetting = prefs.getString(
                        "auto_correction_threshold",
                        null);
                // Any stored threshold other than "0", including a null string, maps to true. For
                // example, "0" gives false and "1" gives true. The mapping is rewritten on every
                // construction while the old key exists.
                final boolean oldAutoCorrectionOn = !"0".equals(oldAutoCorrectionSetting);
                prefs.edit()
                        .putBoolean("auto_correction", oldAutoCorrectionOn)
                        .apply();
            }
            // Layered as usual: "auto_correction" (default true), then the PrefUtils key, then the
            // experiment override when both switches are on.
            boolean val = prefs.getBoolean("auto_correction", true);
            boolean defVal = PrefUtils.getBoolean(mContext,
                    "key_user_open_auto_correction_new", val);
            if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                val = ExperimentManager.getBoolean("key_user_open_auto_correction_new", defVal);
            } else {
                val = defVal;
            }
            autoCorrectV3 = val;
        }
        // A false user setting wins outright. Otherwise auto-correction is turned off only for a
        // password field in the one package named below, or when ValmeVoUtils.isNeedShowValmeVo()
        // is true.
        if (!autoCorrectV3) {
            autoCorrectionEnabled = false;
        } else {
            // Reads the live editor from the running IME, not from inputAttributes. If the IME or
            // its EditorInfo is absent, this check has no effect.
            LatinIME instance = InputViewSwitcher.instance.ime;
            boolean gpProfile = false;
            if (instance != null) {
                EditorInfo mEditorInfo = instance.getCurrentInputEditorInfo();
                if (mEditorInfo != null) {
                    String packageName = mEditorInfo.packageName;
                    final boolean passwordInputType = InputTypeUtils.isPasswordInputType(mEditorInfo.inputType);
                    // True only for the com.android.vending package when its editor is a password
                    // field; missing IME or editor leaves this false.
                    gpProfile = "com.android.vending".equals(packageName)
                            && (passwordInputType);
                }
            }

            autoCorrectionEnabled = !gpProfile && !ValmeVoUtils.isNeedShowValmeVo();
        }
        String[] autoCorrectionThresholdValues = res.getStringArray(R.array.auto_correction_threshold_values);
        if (autoCorrectionEnabled) {
            try {
                Float.parseFloat(autoCorrectionThresholdValues[1]);
            } catch (Exception e) {
                ErrorReporter.report("com/android/inputmethod/latin/settings/SettingsValues", "readAutoCorrectionThreshold", e);
            }
        }


        // The next two blocks run only on legacy SDKs as reported by SettingsManager.
        final boolean legacySdk = SettingsManager.isLegacySdk;
        if (legacySdk) {
            // 获取是否包含其他ime
            prefs.getBoolean("pref_include_other_imes_in_language_switch_list", false);
        }

        if (legacySdk) {
            // 如果国际化的键盘切换键开启，清除禁止的参数，迁移为显示的参数
            if (prefs.contains("pref_suppress_language_switch_key")) {
                // Migrate setting.
                final boolean override = prefs.getBoolean("pref_suppress_language_switch_key",
                        false);
                // Migration stores the inverse of the old flag and removes the old key, so it runs
                // once. For example, suppress=true becomes show=false.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.remove("pref_suppress_language_switch_key");
                editor.putBoolean("pref_show_language_switch_key", !override);
                editor.apply();
            }
            prefs.getBoolean("pref_show_language_switch_key", true);
        }

        useContactsDict = prefs.getBoolean("pref_key_use_contacts_dict", true);
        usePersonalizedDicts = prefs.getBoolean("pref_key_use_personalized_dicts", true);
        // Uses the constructor parameter, not this.inputAttributes, so a null argument always
        // yields false. Otherwise the pref must be on and the attributes must allow a double
        // space.
        doubleSpacePeriod = inputAttributes != null
                && prefs.getBoolean("pref_key_use_double_space_period", false) && inputAttributes.doubleSpaceAllowed;
        blockOffensive = prefs.getBoolean("pref_key_block_potentially_offensive", res.getBoolean(R.bool.config_block_potentially_offensive));

        // Next-word prediction follows the same layered lookup. In both branches below, a true
        // result from ValmeVoUtils.isNeedShowValmeVo() forces it off.
        boolean defaultNextWordPredition = res.getBoolean(R.bool.config_default_next_word_prediction);
        boolean defaultNextWordEnable = prefs.getBoolean(
                "next_word_prediction", defaultNextWordPredition);
        boolean defaultNextWordEnableNew = PrefUtils.getBoolean(mContext,
                "key_user_next_word_prediction_enable", defaultNextWordEnable);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            this.nextWordPrediction = (ExperimentManager.getBoolean("key_user_next_word_prediction_enable",
                    defaultNextWordEnableNew)) && !ValmeVoUtils.isNeedShowValmeVo();
        } else {
            this.nextWordPrediction = defaultNextWordEnableNew && !ValmeVoUtils.isNeedShowValmeVo();
        }

        // Taken only from resources; no preference can change it.
        doubleSpacePeriodTimeout = res.getInteger(R.integer.config_double_space_period_timeout);

        // True when the configuration reports some keyboard type other than NOKEYS and
        // hardKeyboardHidden is anything but YES, so NO and UNDEFINED both count as available.
        hasHardwareKeyboard = ((res.getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS)
                && (res.getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES));

        prefs.getBoolean("pref_enable_metrics_logging", true);

        if (SettingsManager.isModernSdk) {
            prefs.getBoolean("pref_show_ui_to_accept_typed_word", true);
        }

        // Long press timeout
        int defaultKeypressDuration = prefs.getInt("pref_key_longpress_timeout", -1);
        // -1 marks "not stored", so a stored value of exactly -1 also falls back to the resource
        // timeout.
        if (defaultKeypressDuration == -1) {
            defaultKeypressDuration = res.getInteger(R.integer.config_default_longpress_key_timeout);
        }
        keyLongpressTimeout = defaultKeypressDuration;

        // Vibration duration for vibrate api
        defaultKeypressDuration = prefs.getInt("pref_vibration_duration_settings", -1);
        // Same -1 sentinel. With no stored duration the value becomes 10.
        if (defaultKeypressDuration == -1) {
            defaultKeypressDuration = 10;
        }
        keypressVibrationDuration = defaultKeypressDuration;

        // 调节音量大小
        prefs.getInt("pref_keypress_sound_volume", -1);


        // 键盘显示时间，dismiss 时间
        String 可见时间 = prefs.getString("pref_key_preview_popup_dismiss_delay",
                Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout)));
        // The pref is stored as a string. A value that is not a decimal integer throws
        // NumberFormatException here, and nothing catches it, so the constructor fails.
        keyPreviewDismissDelay = Integer.parseInt(可见时间);

        // Read from this.inputAttributes, which is never null here. The editorInfo inside it may
        // still be null, and the checks below allow for that.
        final EditorInfo mEditorInfo = this.inputAttributes.editorInfo;
        // Gestures are off for an editor whose inputType is TYPE_NULL and whose imeOptions is
        // IME_NULL, both together. Otherwise they need the build-config resource and
        // "gesture_input" (default true). The number row below uses the same editor test.
        gestureInputEnabled = !(mEditorInfo != null && mEditorInfo.inputType == InputType.TYPE_NULL && mEditorInfo.imeOptions == EditorInfo.IME_NULL)
                && res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config)
                && prefs.getBoolean("gesture_input", true);
        gesturePreviewTrail = prefs.getBoolean("pref_gesture_preview_trail", true);
        gestureFloatingPreviewText = prefs.getBoolean("pref_gesture_floating_preview_text", false);
        gestureSpaceAware = prefs.getBoolean("pref_gesture_space_aware",
                res.getBoolean(R.bool.config_default_phrase_gesture_enabled));
        // Allowed for any locale matched by isAbcLanguage or for ko, zh and ja, regardless of
        // auto-correction. For other locales it needs auto-correction on and a non-incognito
        // field. For example, an "en" locale in an incognito field gives false.
        suggestionsAllowed = (locale != null
                && (isAbcLanguage(locale.getLanguage())
                || "ko".equals(locale.getLanguage())
                || "zh".equals(locale.getLanguage())
                || "ja".equals(locale.getLanguage())))
                || (autoCorrectionEnabled && !this.inputAttributes.incognito);
        if (prefs.contains("show_suggestions_setting")) {
            // Migrate setting.
            final String override = prefs.getString("show_suggestions_setting",
                    null);
            // One-time migration: stored "2" becomes show_suggestions=false, and any other value,
            // including null, becomes true. The old key is then removed.
            prefs.edit()
                    .remove("show_suggestions_setting")
                    .putBoolean("show_suggestions", !"2".equals(override))
                    .apply();
        }
        final boolean defaultGlobalShowSuggestion = prefs.getBoolean("show_suggestions", true);
        boolean setGlobalShouSuggeionNew = PrefUtils.getBoolean(mContext,
                "key_user_open_show_suggestion", defaultGlobalShowSuggestion);
        // Both switches must be on for the experiment to override the PrefUtils value.
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            // When the override applies, the experiment falls back to the PrefUtils value.
            setGlobalShouSuggeionNew = ExperimentManager.getBoolean("key_user_open_show_suggestion", setGlobalShouSuggeionNew);
        }
        // Logs both layers so the PrefUtils result can be compared with the plain
        // SharedPreferences value.
        Log4c.i("KeyStatusLog", "2-SettingsValues MultiProcessPreference: " + setGlobalShouSuggeionNew + ", NormalPreference: " + defaultGlobalShowSuggestion);
        // For ko, zh and ja, suggestions are shown even when every layer says off. The "-abc"
        // languages are not forced here.
        this.showSuggestions = setGlobalShouSuggeionNew ||
                (locale != null&&(
                        "ko".equals(locale.getLanguage()) || "zh".equals(locale.getLanguage()) || "ja".equals(locale.getLanguage())
                ));

        res.getColor(R.color.text_decorator_add_to_dictionary_indicator_text_highlight_color);
        prefs.getBoolean("pref_key_is_internal", false);
        hasCustomKeyPreviewAnimation = prefs.getBoolean("pref_has_custom_key_preview_animation_params", false);
        int defaultKeyPreviewShowUpDuration = res.getInteger(R.integer.config_key_preview_show_up_duration);
        // -1 marks "not stored"; otherwise the stored duration is read a second time and used. The
        // dismiss duration below works the same way.
        keyPreviewShowUpDuration = prefs.getInt("pref_key_preview_show_up_duration", -1) == -1 ? defaultKeyPreviewShowUpDuration :
                prefs.getInt("pref_key_preview_show_up_duration", -1);
        int defaultKeyPreviewDismissDuration = res.getInteger(R.integer.config_key_preview_dismiss_duration);
        keyPreviewDismissDuration = prefs.getInt("pref_key_preview_dismiss_duration", -1) == -1 ? defaultKeyPreviewDismissDuration :
                prefs.getInt("pref_key_preview_dismiss_duration", -1);

        // The X and Y defaults come from the same fraction resource, so unless prefs override one
        // axis, both axes start equal. getFraction with base 1 returns the resource fraction
        // unscaled.
        float defaultKeyPreviewShowUpStartX = res.getFraction(R.fraction.config_key_preview_show_up_start_scale, 1, 1);
        float defaultKeyPreviewShowUpStartY = res.getFraction(R.fraction.config_key_preview_show_up_start_scale, 1, 1);
        float defaultKeyPreviewDismissEndX = res.getFraction(R.fraction.config_key_preview_dismiss_end_scale, 1, 1);
        float defaultKeyPreviewDismissEndY = res.getFraction(R.fraction.config_key_preview_dismiss_end_scale, 1, 1);
        // Exact comparison with -1 works because the stored float is returned unchanged. Only a
        // missing key, or a stored -1, selects the default.
        keyPreviewShowUpStartX = prefs.getFloat("pref_key_preview_show_up_start_x_scale", -1) == -1 ? defaultKeyPreviewShowUpStartX :
                prefs.getFloat("pref_key_preview_show_up_start_x_scale", -1);
        keyPreviewShowUpStartY = prefs.getFloat("pref_key_preview_show_up_start_y_scale", -1) == -1 ? defaultKeyPreviewShowUpStartY :
                prefs.getFloat("pref_key_preview_show_up_start_y_scale", -1);
        keyPreviewDismissEndX = prefs.getFloat("pref_key_preview_dismiss_end_x_scale", -1) == -1 ? defaultKeyPreviewDismissEndX :
                prefs.getFloat("pref_key_preview_dismiss_end_x_scale", -1);
        keyPreviewDismissEndY = prefs.getFloat("pref_key_preview_dismiss_end_y_scale", -1) == -1 ? defaultKeyPreviewDismissEndY :
                prefs.getFloat("pref_key_preview_dismiss_end_y_scale", -1);
        Configuration conf = res.getConfiguration();
        orientation = conf.orientation;
        //加载package内容
        packageInfoHolder = new PackageInfoHolder();
        // Taken from the never-null inputAttributes, which may still hold a null package name.
        final String mPackageName = this.inputAttributes.packageName;
        PackageInfo mPackageInfo = null;
        // A null package name skips the cache lookup and goes straight to the loader.
        if (mPackageName != null) {
            mPackageInfo = PackageInfoLoader.cache.get(mPackageName);
        }
        if (mPackageInfo != null) {
            packageInfoHolder.setPackageInfo(new PackageInfoWrapper(mPackageInfo));
        } else {
            // On a cache miss the loader is handed this same holder so it can fill it. A null
            // package name is passed to it unchanged.
            PackageInfoLoader loader = new PackageInfoLoader(context, packageInfoHolder);
            loader.execute(new String[]{mPackageName});
        }

        //设置 number Raw的参数
        final boolean defaultNumberRowEnable = res.getBoolean(R.bool.config_default_number_row_enabled);
        boolean mNumberRawDefaultValue = prefs.getBoolean("number_row", defaultNumberRowEnable);
        boolean numberDefault = PrefUtils.getBoolean(mContext, "key_number_row_enabled",
                mNumberRawDefaultValue);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            numberDefault = ExperimentManager.getBoolean("key_number_row_enabled",
                    numberDefault);
        }
        // The number-row chain follows the same order as the others and is then forced off by the
        // same TYPE_NULL/IME_NULL editor test used for gestures.
        numberRowEnabled = numberDefault && !(mEditorInfo != null && mEditorInfo.inputType == InputType.TYPE_NULL && mEditorInfo.imeOptions == EditorInfo.IME_NULL);
        //设置Symbol的默认参数
        final boolean defaultSymbolHintEnable = res.getBoolean(R.bool.config_default_symbol_hint_enabled);
        boolean mShowSymbolFlagDefValue = prefs.getBoolean("symbol_hint", defaultSymbolHintEnable);
        mShowSymbolFlagDefValue = PrefUtils.getBoolean(mContext, "key_symbol_enabled",
                mShowSymbolFlagDefValue);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            mShowSymbolFlagDefValue = ExperimentManager.getBoolean("key_symbol_enabled",
                    mShowSymbolFlagDefValue);
        }
        symbolHintEnabled = mShowSymbolFlagDefValue;

        // Every construction overwrites this value in the App instance's startupState.
        App.getInstance().startupState.numberRowEnabled = numberRowEnabled;

        // Read from SharedPreferences only, without the PrefUtils or experiment layers.
        recommendSwitch = prefs.getBoolean("recommend_switch", true);
        boolean defaultShowLanguageLayoutSwitchKey = prefs.getBoolean("language_layout_switch_key", false);
        defaultShowLanguageLayoutSwitchKey = PrefUtils.getBoolean(mContext, "key_language_layout_enabled",
                defaultShowLanguageLayoutSwitchKey);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            defaultShowLanguageLayoutSwitchKey = ExperimentManager.getBoolean("key_language_layout_enabled",
                    defaultShowLanguageLayoutSwitchKey);
        }
        languageLayoutSwitchKey = defaultShowLanguageLayoutSwitchKey;

        // These must run last, because both update methods copy whatever the fields hold at the
        // moment they are called.
        suggestionParams = new ConfigHolder();
        updateSuggestionParams();
        keyboardParams = new KeyboardParams();
        updateKeyboardParams();
    }

    /**
     * Exact, case-sensitive match against nine fixed strings. A null argument returns false,
     * because equals(null) is false.
     */
    public static boolean isAbcLanguage(String lang) {
        // "hi-abc", "mr-abc", "bn-abc", "ta-abc", "te-abc", "ur-abc", "gu-abc", "kn-abc", "ml-abc" languages
        // should also support auto-correction.
        return "hi-abc".equals(lang) || "mr-abc".equals(lang) || "bn-abc".equals(lang)
                || "ta-abc".equals(lang) || "te-abc".equals(lang) || "ur-abc".equals(lang)
                || "gu-abc".equals(lang) || "kn-abc".equals(lang) || "ml-abc".equals(lang);
    }

    /**
     * Pushes the current field values into suggestionParams. spacing, inputAttributes,
     * packageInfoHolder and emptyArray are passed by reference, so the ConfigHolder shares those
     * objects with this instance.
     */
    public void updateSuggestionParams() {
        this.suggestionParams.spacing = this.spacing;
        this.suggestionParams.doubleSpacePeriodTimeout = this.doubleSpacePeriodTimeout;
        this.suggestionParams.locale = this.locale;
        this.suggestionParams.autoCapEnabled = this.autoCapEnabled;
        this.suggestionParams.doubleSpacePeriod = this.doubleSpacePeriod;
        this.suggestionParams.blockOffensive = this.blockOffensive;
        this.suggestionParams.nextWordPrediction = this.nextWordPrediction;
        this.suggestionParams.gestureSpaceAware = this.gestureSpaceAware;
        this.suggestionParams.inputAttributes = this.inputAttributes;
        this.suggestionParams.suggestionsAllowed = this.suggestionsAllowed;
        this.suggestionParams.showSuggestions = this.showSuggestions;
        this.suggestionParams.packageInfoHolder = this.packageInfoHolder;
        this.suggestionParams.emptyArray = this.emptyArray;

        if(DebugConfig.DEBUG){
            String spacingString = "";
            final SpacingAndPunctuations spacing = this.suggestionParams.spacing;
            spacingString +=  "mSortedSymbolsPrecededBySpace = "+ Arrays.toString(spacing.sortedSymbolsPrecededBySpace);
            spacingString += "\n   mSortedSymbolsFollowedBySpace = "+ Arrays.toString(spacing.sortedSymbolsFollowedBySpace);
            spacingString += "\n   mSortedWordConnectors = "+Arrays.toString(spacing.sortedWordConnectors);
            spacingString += "\n   mSortedWordSeparators = "+Arrays.toString(spacing.sortedWordSeparators);
            spacingString += "\n   mSortedWordExtraSeparators = "+Arrays.toString(spacing.sortedWordExtraSeparators);
            spacingString += "\n   mSentenceSeparator = "+spacing.sortedSentenceSeparators;
            spacingString += "\n   mSentenceSeparatorAndSpace = "+spacing.sentenceSeparatorAndSpace;
            spacingString += "\n   mCurrentLanguageHasSpaces = "+spacing.currentLanguageHasSpaces;
            spacingString += "\n   mUsesAmericanTypography = "+spacing.usesAmericanTypography;
            spacingString += "\n   mUsesGermanRules = "+spacing.usesGermanRules;

            String doubleSpacePeriodTimeout = "";
            doubleSpacePeriodTimeout += this.suggestionParams.doubleSpacePeriodTimeout;

            String usedLocale = "";
            usedLocale += this.suggestionParams.locale;

            String autoCapEnabled = "";
            autoCapEnabled += this.suggestionParams.autoCapEnabled;

            String doubleSpacePeriod = "";
            doubleSpacePeriod += this.suggestionParams.doubleSpacePeriod;

            String blockOffensive = "";
            blockOffensive += this.suggestionParams.blockOffensive;

            String nextWordPrediction = "";
            nextWordPrediction += this.suggestionParams.nextWordPrediction;

            String gestureSpaceAware = "";
            gestureSpaceAware += this.suggestionParams.gestureSpaceAware;

            String inputAttributes = "";
            inputAttributes += this.suggestionParams.inputAttributes;

            String suggestionsAllowed = "";
            suggestionsAllowed += this.suggestionParams.suggestionsAllowed;

            String showSuggestions = "";
            showSuggestions += this.suggestionParams.showSuggestions;

            String packageInfoHolder = "";
            packageInfoHolder += this.suggestionParams.packageInfoHolder;

            String emptyArray = "";
            emptyArray += Arrays.toString(this.suggestionParams.emptyArray);
         }
    }

    /**
     * Pushes keyboard-facing values into keyboardParams and sets its enabled flag to false on
     * every call. Call it again after changing hasHardwareKeyboard for the change to reach
     * keyboardParams.
     */
    public void updateKeyboardParams() {
        this.keyboardParams.enabled = false;
        this.keyboardParams.numberRowEnabled = this.numberRowEnabled;
        this.keyboardParams.symbolHintEnabled = this.symbolHintEnabled;
        this.keyboardParams.keyPreviewPopupOn = this.keyPreviewPopupOn;
        this.keyboardParams.keyPreviewDismissDelay = this.keyPreviewDismissDelay;
        this.keyboardParams.keypressVibrationDuration = this.keypressVibrationDuration;
        this.keyboardParams.vibrateOn = this.vibrateOn;
        this.keyboardParams.hasHardwareKeyboard = this.hasHardwareKeyboard;
        this.keyboardParams.gesturePreviewTrail = this.gesturePreviewTrail;
        this.keyboardParams.gestureFloatingPreviewText = this.gestureFloatingPreviewText;
        this.keyboardParams.gestureInputEnabled = this.gestureInputEnabled;
    }


    /**
     * Returns a single line listing nine settings under their preference-style names, built by
     * plain String concatenation.
     */
    public String describeSettings() {
        String StringBuilder = "Current settings : " + " number_row = " + numberRowEnabled + "  " + "language_layout_switch_key = " + languageLayoutSwitchKey + "  " +
                "symbol_hint = " + symbolHintEnabled + "  " + "auto_correction = " + autoCorrectionEnabled + "  " +
                "show_suggestions = " + showSuggestions + "  " + "next_word_prediction = " + nextWordPrediction + "  " +
                "auto_cap = " + autoCapEnabled + "  " + "mVibrateOn = " + vibrateOn + "  " + "mKeypressVibrationDuration = " + keypressVibrationDuration;

        return StringBuilder;
    }

}
