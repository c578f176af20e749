/*
 * Builds the advanced keyboard settings screen and keeps related controls in step. onCreate picks
 * the preference XML by linear-motor support, wires the vibration-type radios and seek bars, and
 * registers the fragment as a shared-preference listener that onDestroy removes.
 * onSharedPreferenceChanged reports changed values as statistics and, for some keys, copies them
 * to other stores, re-enables dependent seek bars or switches themes. isForeground,
 * mIsCustomTypeMode and mVibrate are shared by these paths: onResume and onStop set the first,
 * while radio clicks and preference changes update the other two before playShake reads them.
 * Turning data sharing off goes through a confirm dialog.
 */
package com.brirevel.kb.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import bolts.Task;
import com.config.AppFlavorConfig;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.annotations.NoProguard;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.AppStateUtils;
import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.ClearDataHelper;
import com.brirevel.kb.util.AccountRefreshContinuation;
import com.brirevel.kb.util.NewIdContinuation;
import com.brirevel.kb.util.PrivacyUtils;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.ClearDataRequestCallable;
import com.brirevel.kb.widget.CheckBoxPreferenceItem;
import com.brirevel.kb.widget.LinearMotorSeekBarPreferenceItem;
import com.brirevel.kb.widget.RadioButtonPreferenceItem;
import com.brirevel.kb.widget.SeekBarPreferenceItem;
import com.brirevel.kb.widget.UnCheckBoxPreferenceItem;
import java.util.Map;
import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import app.AppHolder;
import app.ui.BasePreferenceFragment;
import app.util.CountryDetector;
import app.input.InputBootstrap;
import app.feedback.FeedbackSoundManager;
import app.imagepipeline.executor.ShareUtils;
import app.theme.ThemeManager;
import app.prefs.process.PrefUtils;
import app.valtatra.FullScreenRecommendManager;
import app.candidate.control.InputViewSwitcher;
import app.dorritec.InputMediator;
import emoji.history.EmojiViewProvider;
import settings.store.SettingsStore;
import client.ClientInfo;
import settings.SettingsManager;
import keys.PrefKeys;
import device.DeviceCapability;
import monitor.ClickTracker;
import linkspan.PrivacyLinkSpan;
import share.DefaultShareStatus;

@NoProguard
public class SettingsAdvancedFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        RadioButtonPreferenceItem.OnRadioButtonClickListener {

    private static final String TAG = "SettingsAdvancedFragment";

    /**
     * Captured once in onCreate; it decides which preference XML was loaded and whether the
     * vibration seek bar is treated as a linear-motor item when vibrate_on changes.
     */
    private boolean mIsSupportLinearMotorVibrate;
    /**
     * True from onResume until onStop; onSharedPreferenceChanged uses it to tell a toggle made on
     * this visible screen, which is reported and may vibrate, from a change made elsewhere, which
     * only syncs the checkbox.
     */
    private boolean isForeground;
    /**
     * The data-sharing switch, looked up in onCreate; the dialog's No handler reaches it through
     * getShareDataCheckBox.
     */
    private UnCheckBoxPreferenceItem mShareDataCheckBox;

    /**
     * Looked up only on linear-motor devices and null otherwise, which is why updateSysRadioBtn
     * and updateCustomRadioBtn check for null.
     */
    private RadioButtonPreferenceItem mSystemRbp, mCustomRbp;

    /**
     * True while the custom vibration type is selected; playShake uses it to choose between
     * vibrating with mVibrate and system-style haptic feedback, and it gates the duration seek
     * bar. Loaded in onCreate and rewritten on each radio click.
     */
    private boolean mIsCustomTypeMode = true;
    /**
     * Custom vibration strength passed to FeedbackSoundManager.vibrate. It is read from the
     * default preferences, then looked up in the SettingsManager store with that value as the
     * fallback argument.
     */
    private int mVibrate;


    /**
     * Gives a sample vibration after vibrate_on changes. Nothing happens when vibration is off or
     * the device has no linear motor. Custom mode vibrates with mVibrate; system mode asks the
     * system radio's view for haptic feedback, only when the ShareUtils device check passes, and
     * returns quietly if the radio or its view is not there.
     */
    private void playShake(boolean vibrateOn) {
        if (vibrateOn && DeviceCapability.isLinearMotorSupported()) {
            if (mIsCustomTypeMode) {
                FeedbackSoundManager.vibrate(mVibrate);
            } else {
                RadioButtonPreferenceItem currSysRbp = mSystemRbp;
                if (null == currSysRbp) {
                    return;
                }
                View view = currSysRbp.btnRadioView;
                if (null == view) {
                    return;
                }
                if (ShareUtils.isXiaomiDevice()) {
                    view.performHapticFeedback(268435456);
                }
            }
        }
    }

    /**
     * Static accessor used by the anonymous No listener in showSureDialog to reach the checkbox of
     * its enclosing fragment.
     */
    public static UnCheckBoxPreferenceItem getShareDataCheckBox(SettingsAdvancedFragment fragment) {
        return fragment.mShareDataCheckBox;
    }

    /**
     * Clearing isForeground makes later preference changes sync checkbox views instead of
     * reporting statistics or vibrating.
     */
    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    public void resetTitle() {
        super.resetTitle();
        getActivity().setTitle(R.string.settings_screen_advanced);
    }

    /**
     * Default shared preferences of the activity; most reads in this class go through it, so
     * anything using it must run after onCreate assigns it.
     */
    private SharedPreferences mSharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mIsSupportLinearMotorVibrate = DeviceCapability.isLinearMotorSupported();

        // The radio items are used without a null check, so the linear-motor XML must define both
        // keys or the listener assignments throw.
        if (mIsSupportLinearMotorVibrate) {
            addPreferencesFromResource(R.xml.prefs_advanced_linear_motor);
            mIsCustomTypeMode = PrefUtils.getBoolean(App.getInstance(), "key_is_custom_vibrate_type",
                    false);

            mSystemRbp = findPreference("key_system_vibrate_type");
            mSystemRbp.radioButtonClickListener = this;

            mCustomRbp = findPreference("key_custom_vibrate_type");
            mCustomRbp.radioButtonClickListener = this;

            // Exactly one radio starts checked: system when custom mode is off, custom when it is
            // on.
            mSystemRbp.setChecked(!mIsCustomTypeMode);
            mCustomRbp.setChecked(mIsCustomTypeMode);

            // The radios are enabled only while vibration is on; an unset vibrate_on falls back to
            // the resource default.
            boolean defaultValue = getResources().getBoolean(R.bool.config_default_vibration_enabled);
            updateRadioGroup(mSharedPrefs.getBoolean("vibrate_on", defaultValue));
            // This enables the duration seek bar by custom mode alone; the
            // updateLinearMotorSeekBarItemEnable call further down then also requires vibration
            // on, and its result is the one that stays.
            updateSeekbarStyle(mIsCustomTypeMode);

            int defaultVibration = getResources().getInteger(R.integer.config_default_vibration);
            // Two-step read: the preference value, or the resource default if unset, becomes the
            // fallback for the store lookup.
            mVibrate = mSharedPrefs.getInt("pref_vibration_duration_settings",
                    defaultVibration);
            mVibrate = SettingsManager.getStore()
                    .getInt("pref_vibration_duration_settings", mVibrate);
        } else {
            addPreferencesFromResource(R.xml.prefs_advanced);
        }

        // Each seek bar follows its parent switch: key-press volume with sound_on, long-press
        // timeout with popup_on.
        updateSeekBarItemEnable("pref_keypress_sound_volume",
                "sound_on");
        updateSeekBarItemEnable("pref_key_longpress_timeout",
                "popup_on");

        // On linear-motor devices the duration seek bar needs vibration on and custom mode;
        // otherwise vibration on is enough.
        if (mIsSupportLinearMotorVibrate) {
            updateLinearMotorSeekBarItemEnable("pref_vibration_duration_settings",
                    "vibrate_on",
                    mIsCustomTypeMode);
        } else {
            updateSeekBarItemEnable("pref_vibration_duration_settings",
                    "vibrate_on");
        }

        // Clicks on the share switch go to onPreferenceClick, which chooses between the confirm
        // dialog and turning sharing on at once.
        mShareDataCheckBox = (UnCheckBoxPreferenceItem) findPreference(
                "session_log_switch");
        Preference item = findPreference("session_log_switch");
        item.setOnPreferenceClickListener(this);
        // The checkbox shows key_share_status_enabled, falling back to the flavor default, not the
        // session_log_switch value.
        boolean shareStatus = PrefUtils.getBoolean(
                getActivity(), "key_share_status_enabled",
                AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED);
        mShareDataCheckBox.setChecked(shareStatus);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both preferences are used without null checks, so each XML must define gesture_category
        // and the divider inside it.
        PreferenceGroup pg = findPreference("gesture_category");
        Preference pfBg = findPreference("gesture_type_divider_other");
        pg.removePreference(pfBg);
        PreferenceManager pfManager = getPreferenceManager();
        // The listener is registered on the preference manager's own preferences, the same object
        // onDestroy unregisters from.
        SharedPreferences sp = pfManager.getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);

        // Only a CheckBoxPreferenceItem gets the incognito check listener; any other type is left
        // unchanged.
        Preference incognitoPref = findPreference("incognito_mode_switch");
        if (incognitoPref instanceof CheckBoxPreferenceItem) {
            ((CheckBoxPreferenceItem) incognitoPref).onCheckListener = new IncognitoModeCheckListener();
        }
    }

    /**
     * The hierarchy is built in onCreate through addPreferencesFromResource, so nothing is added
     * here.
     */
    @Override
    public void onCreatePreferences(@Nullable final Bundle savedInstanceState,
            @Nullable final String rootKey) {
    }

    @NonNull
    @Override
    public RecyclerView onCreateRecyclerView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            @Nullable final Bundle savedInstanceState) {
        // With item and layout animations off, enabling or disabling items redraws without
        // animating.
        RecyclerView rv = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        rv.setBackgroundColor(getResources().getColor(R.color.bottom_bg_color));
        rv.setItemAnimator(null);
        rv.setLayoutAnimation(null);
        return rv;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDividerHeight(0);
    }

    @Override
    public void onDestroy() {
        PreferenceManager pfManager = getPreferenceManager();
        SharedPreferences sp = pfManager.getSharedPreferences();
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        SharedPreferences sp = mSharedPrefs;
        if (key.equals("session_log_switch")) {
            if (sp.getBoolean("session_log_switch", false)) {
                showSureDialog();
            } else {
                mShareDataCheckBox.setChecked(true);
                if (CountryDetector.isIndia(App.getInstance())) {
                    ToastHelper.getInstance().showToast(R.string.privacy_switch_on_toast, 500);
                    PrivacyUtils.statPrivacyButtonClick(true);
                }
            }
        }
        return true;
    }

    /**
     * Shows a full-screen dialog confirming that data sharing should be turned off. It is skipped
     * when there is no activity or it is finishing, since the dialog needs a live activity. Yes
     * keeps sharing and dismisses, a tap on the root layout just dismisses, and No turns sharing
     * off.
     */
    private void showSureDialog() {
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View rootView = inflater.inflate(R.layout.container_gdpr_dialog_continue, null);
            Dialog dialog = new Dialog(getActivity(),
                    R.style.dialogNoTitleDayNightDialogSessionLog);
            dialog.setContentView(rootView);

            FrameLayout rootLayout = rootView.findViewById(R.id.root_layout);

            TextView title = rootView.findViewById(R.id.gdprTvTitle);
            title.setText(R.string.agree_dialog_title);
            TextView content = rootView.findViewById(R.id.gdprTvContent);
            // The plain message is set first; with IS_CHECK_CCPA set, the branch below replaces
            // it, linking the privacy-policy phrase when found.
            content.setText(getActivity().getString(R.string.agree_dialog_message));
            if (AppFlavorConfig.IS_CHECK_CCPA) {
                String contentStr = getActivity().getString(R.string.agree_dialog_message);
                String privacyPolicy = getActivity().getString(R.string.ccpa_dialog_privacy_policy);
                // Example: for the message "Read our Privacy Policy" and the phrase "Privacy
                // Policy", policyStart is 9 and every span covers 9 to 23, end exclusive.
                int policyStart = contentStr.indexOf(privacyPolicy);
                // If the phrase is absent, indexOf gives -1 and the message stays plain, with no
                // link or movement method.
                if (policyStart != -1) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(contentStr);
                    PrivacyLinkSpan span = new PrivacyLinkSpan(ApiConfig.ApiUrls.PRIVACY_POLICY, dialog, getActivity());
                    spannable.setSpan(span, policyStart, policyStart + privacyPolicy.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The medium typeface marks the same range as the link so the phrase stands
                    // out.
                    TypefaceSpan typefaceSpan =
                            new TypefaceSpan(getActivity().getString(R.string.default_font_medium));
                    spannable.setSpan(typefaceSpan, policyStart,
                            policyStart + privacyPolicy.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                            getResources().getColor(R.color.general_dialog_link_highlight_color));
                    // The colour span covers only the link.
                    spannable.setSpan(foregroundColorSpan, policyStart,
                            policyStart + privacyPolicy.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(spannable);
                    // LinkMovementMethod lets the clickable span receive taps; without it the link
                    // text would not respond.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    content.setText(contentStr);
                }
            }

            TextView yesBtn = rootView.findViewById(R.id.gdprBtnYes);
            yesBtn.setText(R.string.agree_dialog_on_btn_txt);
            // Yes only dismisses and, in India, shows the on toast and stat.
            yesBtn.setOnClickListener(new AgreeDialogClickListener(dialog));
            TextView noBtn = rootView.findViewById(R.id.gdprBtnNo);
            noBtn.setText(R.string.agree_dialog_off_btn_txt);
            View.OnClickListener dismissDialogListener = new DismissDialogClickListener(
                    dialog);
            // Taps on the root layout dismiss the dialog without changing the setting.
            rootLayout.setOnClickListener(dismissDialogListener);
            // "No" turns sharing off. It starts the clear-data chain, unchecks the box, shows the
            // India-only toast and stat, logs, then dismisses.
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.track(view);
                    String sign = ClearDataHelper.SIGN_SALT;
                    // Runs the callable in the background, AccountRefreshContinuation on the UI
                    // thread, then NewIdContinuation in the background. Bolts continueWith runs
                    // each step even if the previous one failed.
                    Task.callInBackground(new ClearDataRequestCallable()).
                            continueWith(new AccountRefreshContinuation(), Task.UI_THREAD_EXECUTOR).
                            continueWith(new NewIdContinuation(), Task.BACKGROUND_EXECUTOR);
                    // The anonymous class reaches its fragment through
                    // SettingsAdvancedFragment.this to uncheck the box.
                    UnCheckBoxPreferenceItem checkBox = getShareDataCheckBox(SettingsAdvancedFragment.this);
                    checkBox.setChecked(false);
                    if (CountryDetector.isIndia(App.getInstance())) {
                        PrivacyUtils.statPrivacyButtonClick(false);
                        ToastHelper.getInstance().showToast(R.string.privacy_switch_off_toast, 500);
                    }
                    StatisticHelper.report(101293, null);
                    dialog.dismiss();
                }
            });

            // Width and height are set to MATCH_PARENT on the window after setContentView so the
            // dialog fills the screen.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
        }
    }

    /**
     * Enables or disables both vibration-type radios with the vibrate switch; their checked state
     * is left alone.
     */
    private void updateRadioGroup(boolean vibrateOn) {
        updateSysRadioBtn(vibrateOn);
        updateCustomRadioBtn(vibrateOn);
    }

    /**
     * Null when the linear-motor XML was not loaded, in which case nothing is done.
     */
    private void updateSysRadioBtn(boolean vibrateOn) {
        if (null != mSystemRbp) {
            mSystemRbp.setEnabled(vibrateOn);
        }
    }

    private void updateCustomRadioBtn(boolean vibrateOn) {
        if (null != mCustomRbp) {
            mCustomRbp.setEnabled(vibrateOn);
        }
    }

    /**
     * Enables the duration seek bar by custom mode alone, ignoring the vibrate switch.
     */
    private void updateSeekbarStyle(boolean isCustom) {
        LinearMotorSeekBarPreferenceItem pf =
                findPreference("pref_vibration_duration_settings");
        if (null != pf) {
            pf.setEnabled(isCustom);
        }
    }

    /**
     * Reads the switch under innerKey from the default preferences, false if unset; if
     * SettingsManager.storeMap holds a SettingsStore for that key, getSwitchValue replaces the
     * value. The item is enabled only if the value and custom mode are both true, so vibrate_on
     * true with system mode gives disabled. A missing item is skipped.
     */
    private void updateLinearMotorSeekBarItemEnable(String itemKey, String innerKey,
            boolean IsCustomTypeMode) {
        LinearMotorSeekBarPreferenceItem pf = findPreference(itemKey);
        if (pf != null) {
            boolean value = mSharedPrefs.getBoolean(innerKey, false);
            Map settings = SettingsManager.storeMap;
            SettingsStore store = (SettingsStore) settings.get(innerKey);
            if (store != null) {
                value = store.getSwitchValue(value);
            }
            pf.setEnabled(value && IsCustomTypeMode);
        }
    }

    /**
     * Same switch lookup as updateLinearMotorSeekBarItemEnable, without the custom-mode condition;
     * a missing item is skipped.
     */
    private void updateSeekBarItemEnable(String itemKey, String innerKey) {
        SeekBarPreferenceItem pf = findPreference(itemKey);
        if (pf != null) {
            boolean value = mSharedPrefs.getBoolean(innerKey, false);
            Map settings = SettingsManager.storeMap;
            SettingsStore store = (SettingsStore) settings.get(innerKey);
            if (store != null) {
                value = store.getSwitchValue(value);
            }
            pf.setEnabled(value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        onDetach();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "sound_on":
                boolean soundOn = sharedPreferences.getBoolean(key,
                        false);
                // In the foreground the change came from this screen, so it is reported with an
                // event chosen by theme type; otherwise the checkbox is set to match.
                if (isForeground) {
                    StatisticHelper.report(200082,
                            String.valueOf(soundOn));
                    if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
                        EventLogger.logEvent(101376, null);
                    } else {
                        EventLogger.logEvent(101381, null);
                    }
                } else {
                    CheckBoxPreferenceItem soundSettings = (CheckBoxPreferenceItem) findPreference("sound_on");
                    if (soundSettings != null) {
                        soundSettings.setChecked(soundOn);
                    }
                }
                // The sound switch is mirrored to a theme-specific key,
                // key_keyboard_default_theme_music_enable_switch when getThemeTypeSetting returns
                // 1 and key_keyboard_music_enable_switch otherwise, in both PrefUtils and
                // SettingsManager preferences.
                if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
                    PrefUtils.putBoolean(App.getInstance(),
                            "key_keyboard_default_theme_music_enable_switch", soundOn);
                    SettingsManager.getPreferences().putBoolean(
                            "key_keyboard_default_theme_music_enable_switch",
                            soundOn);
                } else {
                    PrefUtils.putBoolean(App.getInstance(),
                            "key_keyboard_music_enable_switch", soundOn);
                    SettingsManager.getPreferences().putBoolean(
                            "key_keyboard_music_enable_switch",
                            soundOn);
                }
                // The volume seek bar then follows the new sound_on value.
                updateSeekBarItemEnable("pref_keypress_sound_volume",
                        "sound_on");
                break;
            case "popup_on":
                boolean popupOn = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200083,
                        String.valueOf(popupOn));
                updateSeekBarItemEnable("pref_key_longpress_timeout",
                        "popup_on");
                break;
            case "gesture_input":
                boolean gestureInput = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200084,
                        String.valueOf(gestureInput));
                break;
            // Turning sharing on refreshes the client info and resets the emoji view provider;
            // turning it off also turns key_use_emoji_cloud_translate off. Either way the status
            // is saved through AppStateUtils2, then CloudInputUtils.shareStatusEnabled is read
            // back from key_share_status_enabled, falling back to DefaultShareStatus.
            case "session_log_switch":
                boolean switchEnable = mSharedPrefs.getBoolean(key,
                        false);
                if (switchEnable) {
                    StatisticHelper.report(100765, null);
                    ((ClientInfo) InputBootstrap.instance.service).refresh();
                    EmojiViewProvider.instance.reset(App.getInstance(), false, true);
                } else {
                    StatisticHelper.report(100766, null);
                    PrefUtils.putBoolean(App.getInstance(), "key_use_emoji_cloud_translate", false);
                }
                StatisticHelper.report(300003, String.valueOf(switchEnable));
                AppStateUtils2.setShareStatus(App.getInstance(), "SettingsAdvancedFragment", switchEnable);
                CloudInputUtils.shareStatusEnabled = PrefUtils.getBoolean(
                        AppConfigHolder.getApplication(), "key_share_status_enabled",
                        DefaultShareStatus.isEnabled());
                break;
            case "pref_key_block_potentially_offensive":
                boolean blockPotentiallyOffensive = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200078,
                        String.valueOf(blockPotentiallyOffensive));
                break;
            case "pref_key_use_contacts_dict":
                boolean useContacteny = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200076,
                        String.valueOf(useContacteny));
                break;
            case "pref_key_use_double_space_period":
                boolean doubleSpacePeriodOn = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200080,
                        String.valueOf(doubleSpacePeriodOn));
                break;
            case "pref_gesture_floating_preview_text":
                boolean floatingPreviewOn = mSharedPrefs.getBoolean(key, false);
                StatisticHelper.report(200085,
                        String.valueOf(
                                floatingPreviewOn));
                break;
            // The delay is stored as a string and reported as is, "-1" when unset.
            case "pref_key_preview_popup_dismiss_delay":
                String delay = mSharedPrefs.getString(key,
                        "-1");
                StatisticHelper.report(200088,
                        delay);
                break;
            case "pref_gesture_space_aware":
                boolean trackCar = mSharedPrefs.getBoolean(key, false);
                StatisticHelper.report(200087,
                        String.valueOf(trackCar));
                break;
            case "pref_gesture_preview_trail":
                boolean gestureTrailOn = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200086,
                        String.valueOf(gestureTrailOn));
                break;
            // Reports -1 when the timeout has no stored value.
            case "pref_key_longpress_timeout":
                int longPressTimeout = mSharedPrefs.getInt(key,
                        -1);
                StatisticHelper.report(200089,
                        String.valueOf(longPressTimeout));
                break;
            case "pref_keypress_sound_volume":
                // Volume falls back to 10 when unset; a second event is picked by theme type, as
                // for sound_on.
                int soundVolume = mSharedPrefs.getInt(key,
                        10);
                EventLogger.logEvent(200143, String.valueOf(soundVolume));
                if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
                    EventLogger.logEvent(101377, null);
                } else {
                    EventLogger.logEvent(101382, null);
                }
                break;
            case "pref_key_use_personalized_dicts":
                boolean personalizedDicts = mSharedPrefs.getBoolean(key,
                        false);
                StatisticHelper.report(200075,
                        String.valueOf(personalizedDicts));
                break;
            // As with sound_on, a foreground change is reported and given a sample through
            // playShake, plus an int event of 1 for on or 0 for off on linear-motor devices, while
            // a background change syncs the checkbox. Either way the radios and duration seek bar
            // then follow the new value.
            case "vibrate_on":
                boolean vibrateOn = sharedPreferences.getBoolean(key,
                        false);
                if (isForeground) {
                    StatisticHelper.report(200081,
                            String.valueOf(
                                    vibrateOn));
                    playShake(vibrateOn);
                    if (DeviceCapability.isLinearMotorSupported()) {
                        EventLogger.logIntEvent(201033,
                                vibrateOn ? 1 : 0);
                    }
                } else {
                    CheckBoxPreferenceItem vibrateSettings = (CheckBoxPreferenceItem) findPreference(
                            "vibrate_on");
                    if (null != vibrateSettings) {
                        vibrateSettings.setChecked(vibrateOn);
                    }
                }
                updateRadioGroup(vibrateOn);
                if (mIsSupportLinearMotorVibrate) {
                    updateLinearMotorSeekBarItemEnable("pref_vibration_duration_settings",
                            "vibrate_on",
                            mIsCustomTypeMode);
                } else {
                    updateSeekBarItemEnable("pref_vibration_duration_settings",
                            "vibrate_on");
                }
                break;
            // mVibrate is refreshed as in onCreate so the next sample uses the new strength; the
            // statistic reports the raw preference value, not the store's.
            case "pref_vibration_duration_settings":
                mVibrate = mSharedPrefs.getInt(key,
                        -1);
                mVibrate = SettingsManager.getStore().getInt(key, mVibrate);
                StatisticHelper.report(200144,
                        String.valueOf(
                                mSharedPrefs.getInt(key, -1)));
                break;
            // Defaults to true when unset. The value is reported, saved to
            // key_full_screen_gp_recommened_enabled, and passed to FullScreenRecommendManager when
            // an instance exists.
            case "fullscreen_gp_recommend_switch":
                boolean fullScreenRecommend = mSharedPrefs.getBoolean(key, true);
                if (fullScreenRecommend) {
                    StatisticHelper.report(100931, null);
                } else {
                    StatisticHelper.report(100932, null);
                }
                StatisticHelper.report(300017, String.valueOf(fullScreenRecommend));
                PrefUtils.putBoolean(App.getInstance().getApplicationContext(),
                        "key_full_screen_gp_recommened_enabled", fullScreenRecommend);
                FullScreenRecommendManager recommendManager = FullScreenRecommendManager.getInstance();
                if (recommendManager != null) {
                    recommendManager.gpFullScreenSwitchChange(fullScreenRecommend);
                }
                break;
            // The flag is set in AppStateUtils and committed, then prediction is restarted if both
            // the IME and its controller exist, so the new mode takes effect in the current input.
            case "incognito_mode_switch":
                boolean incognitoModeEnabled = mSharedPrefs.getBoolean(key, false);
                StatisticEvent statisticEvent = new StatisticEvent(201430);
                statisticEvent.put(incognitoModeEnabled ? "on" : "off", "status");
                statisticEvent.send();

                AppStateUtils.incognitoMode = incognitoModeEnabled;
                PrefUtils.commitBoolean(AppHolder.getApplication(),
                        "key_incognito_mode_enabled", incognitoModeEnabled);
                LatinIME ime = InputViewSwitcher.instance.ime;
                if (ime != null) {
                    InputMediator controller = ime.controller;
                    if (controller != null) {
                        controller.startPrediction();
                    }
                }

                // Entering incognito saves the current theme id and type for later restoring, then
                // reapplies the current theme.
                if (incognitoModeEnabled) {
                    String lastThemeId = ThemeManager.getInstance().getThemeId();
                    int lastThemeType = ThemeManager.getInstance().getThemeTypeSetting();
                    PrefUtils.putString(App.getInstance(),
                            "key_last_theme_id_for_incognito_mode", lastThemeId);
                    PrefUtils.putInt(App.getInstance(), lastThemeType,
                            "key_last_theme_type_for_incognito_mode");
                    ThemeManager.getInstance().applyCurrentTheme(App.getInstance());
                } else {
                    // Leaving incognito restores the saved theme only when an id was read back
                    // non-empty and the type is not the -1 default; otherwise the theme stays as
                    // it is.
                    String lastThemeId = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME,
                            "key_last_theme_id_for_incognito_mode", "");
                    int lastThemeType =
                            PrefUtils.getInt(-1, App.getInstance(), PrefKeys.PREF_NAME,
                                    "key_last_theme_type_for_incognito_mode");
                    if (!TextUtils.isEmpty(lastThemeId)
                            && lastThemeType != -1) {
                        ThemeManager.getInstance().setThemeType(lastThemeType);
                        ThemeManager.getInstance().setThemeId(lastThemeId);
                        PrefUtils.putInt(App.getInstance(), 0,
                                "key_change_theme_source");
                        ThemeManager.getInstance().setNeedChangeTheme(true);
                        Intent intent = new Intent();
                        // setPackage limits the theme-update broadcast to receivers in this app.
                        intent.setPackage(App.getInstance().getPackageName());
                        intent.setAction("preff.action.update.theme");
                        App.getInstance().sendBroadcast(intent);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the two radios mutually exclusive, stores the choice and updates mIsCustomTypeMode for
     * later playShake and seek-bar checks. Custom enables the seek bar if vibration is on and
     * plays mVibrate; system disables it and gives haptic feedback on the clicked radio when the
     * ShareUtils device check passes. The logged value is 0 for custom, 1 for system.
     */
    @Override
    public void onRadioButtonClicked(RadioButtonPreferenceItem item) {
        boolean isCustomType = TextUtils.equals("key_custom_vibrate_type", item.getKey());
        mCustomRbp.setChecked(isCustomType);
        mSystemRbp.setChecked(!isCustomType);
        PrefUtils.putBoolean(App.getInstance(), "key_is_custom_vibrate_type",
                isCustomType);
        if (isCustomType) {
            mIsCustomTypeMode = true;
            updateLinearMotorSeekBarItemEnable("pref_vibration_duration_settings",
                    "vibrate_on",
                    true);
            FeedbackSoundManager.vibrate(mVibrate);
            EventLogger.logIntEvent(201035, 0);
        } else {
            mIsCustomTypeMode = false;
            updateLinearMotorSeekBarItemEnable("pref_vibration_duration_settings",
                    "vibrate_on",
                    false);
            View view = item.btnRadioView;
            if (null != view && ShareUtils.isXiaomiDevice()) {
                view.performHapticFeedback(268435456);
            }
            EventLogger.logIntEvent(201035, 1);
        }
    }
}
