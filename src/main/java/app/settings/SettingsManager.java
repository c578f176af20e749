/*
 * Keeps the keyboard's current SettingsValues in an eager singleton and rebuilds them when
 * preferences or the active subtype change. init binds resources and the default and theme
 * preference files and registers this object on both; loadSettings builds values through
 * SettingsLoader under a reentrant lock and passes them to each SettingsListener.
 * onSharedPreferenceChanged routes a change by which preference object sent it: default-file keys
 * are mirrored and logged by handlePreferenceChange, then force a full reload, while other keys
 * patch static state elsewhere or call the refresh methods, which reload only when the locale or
 * settings key no longer match ImeInfo.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.App;
import app.AppConfigHolder;
import app.candidate.control.KeyboardHeightManager;
import app.feedback.FeedbackSoundManager;
import app.feedback.InputAttributes;
import app.input.GlobalState;
import app.mmkv.MmkvSwitch;
import app.prefs.process.CountPrefs;
import app.prefs.process.DasPrefs;
import app.prefs.process.PrefUtils;
import app.suggestion.ui.GifKeyWordCache;
import app.theme.DefaultTheme;
import app.theme.ThemeManager;

import cps.CpsEligibility;

import com.android.inputmethod.latin.utils.ResourceLoader;
import com.config.AppFlavorConfig;
import com.minenia.preff.liblog4c.Log4c;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.skins.data.SkinDataManager;
import com.brirevel.kb.voice.VoiceSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import keys.PrefKeys;

import experiment.ExperimentManager;

import appcontext.AppContextHolder;

import monitor.MonitorManager;

import filemonitor.FileMonitor;

import report.ErrorReporter;

import device.DeviceCapability;

import config.AppConfig2;
import subtype.AreaCollection;
import subtype.ImeInfo;


import locale.LocaleUtils;

public final class SettingsManager
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True on API 19 and below, while isModernSdk is true on API 21 and above; on API 20 both are
     * false, so one is not the negation of the other.
     */
    public static final boolean isLegacySdk = (Build.VERSION.SDK_INT
            <= Build.VERSION_CODES.KITKAT);
    public static final boolean isModernSdk = (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.LOLLIPOP);
    /**
     * Created at class load, so getInstance never returns null; loadSettings still reads resources
     * and defaultPrefs, which only init sets.
     */
    private static final SettingsManager sInstance = new SettingsManager();

    public static SettingsManager getInstance() {
        return sInstance;
    }

    /**
     * Taken by loadSettings and onSharedPreferenceChanged. It must be reentrant because a
     * preference change reloads settings while already holding it; the inner unlock then only
     * lowers the hold count.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final HashMap cache = new HashMap();
    /**
     * Called in list order by for-each loops over this ArrayList, so a listener must not add or
     * remove listeners from inside its callback, or the iterator throws
     * ConcurrentModificationException.
     */
    public final ArrayList<SettingsListener> listeners =
            new ArrayList<SettingsListener>();
    public Context context;
    public Resources resources;
    public SharedPreferences defaultPrefs;
    public SharedPreferences themePrefs;
    public SharedPreferences subtypePrefs;
    /**
     * Values from the most recent completed load; null until one completes. Both refresh methods
     * and the default-file branch of onSharedPreferenceChanged do nothing while it is null.
     */
    public SettingsValues settings;
    public DasPrefs.Config pendingSettings;
    public DasPrefs.Config currentSnapshot;

    /**
     * Binds to the app's resources and preference files and listens for their changes; the
     * keyboard service calls it before the first load.
     */
    public final void init(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.themePrefs = context.getSharedPreferences(PrefKeys.prefName, Context.MODE_PRIVATE);
        // onSharedPreferenceChanged picks its branch by comparing the sending SharedPreferences
        // with these same objects by identity.
        this.defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        this.themePrefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * A locale whose language string is exactly hi-abc becomes plain hi, and one whose language is
     * sd-ar becomes ar; any other locale, for example en_US, is returned as the same object.
     */
    public static Locale normalizeLocale(Locale locale) {
        final String language = locale.getLanguage();
        if (!language.equals("hi-abc")) {
            if (!language.equals("sd-ar")) {
                return locale;
            }
            return new Locale("ar");
        }
        return new Locale("hi");
    }

    /**
     * For each known key it reads the boolean and writes it with PrefUtils under its own mirror
     * key. It copies the value to ExperimentManager only when both ExperimentManager.isEnabled()
     * and MmkvSwitch.mmkvEnabled hold, then logs usage events and a status line. Unknown keys are
     * ignored. key must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void handlePreferenceChange(SharedPreferences prefs, String key) {
        switch (key) {
            case "cloud_input_switch": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_local_cloud_input_switch", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue("key_local_cloud_input_switch", enabled);
                }
                // On and off each log a different event id with no payload.
                if (enabled) {
                    com.brirevel.kb.common.statistic.EventLogger.logEvent(100950, null);
                } else {
                    com.brirevel.kb.common.statistic.EventLogger.logEvent(100951, null);
                }
                CloudInputUtils.refreshLocalSwitch();
                com.minenia.preff.liblog4c.Log4c.i("KeyStatus", "" + "Last value -- " + key + " : " + prefs.getBoolean(key, false));
                break;
            }
            case "show_suggestions": {
                boolean checked = prefs.getBoolean(key, false);
                com.minenia.preff.liblog4c.Log4c.i("KeyStatusLog", "1-Settings show_suggestions preference changed: " + checked);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_user_open_show_suggestion", checked);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue("key_user_open_show_suggestion", checked);
                }
                EventLogger.logEvent(200074, String.valueOf(checked));
                EventLogger.logEvent(300016, checked ? "1" : "0");
                Log4c.i("KeyStatus", "Last value -- " + key + " : " +
                        checked);
                break;
            }
            case "auto_correction": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_user_open_auto_correction_new", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue(
                            "key_user_open_auto_correction_new", enabled);
                }
                EventLogger.logEvent(200073, String.valueOf(prefs
                        .getBoolean(key, false)));
                Log4c.i("KeyStatus",
                        "Last value -- " + key + " : " + enabled);
                break;
            }
            case "auto_cap": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_user_auto_cap_enable", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue("key_user_auto_cap_enable", enabled);
                }
                EventLogger.logEvent(200079, String.valueOf(enabled));
                Log4c.i("KeyStatus", "Last value -- " + key + " : " +
                        prefs.getBoolean(key, false));
                break;
            }
            case "next_word_prediction": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_user_next_word_prediction_enable", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue(
                            "key_user_next_word_prediction_enable", enabled);
                }
                EventLogger.logEvent(200077, String.valueOf(enabled));
                // Read from the application's default preferences with a fallback of true, while
                // enabled above falls back to false, so the two can differ when the key is absent.
                CloudInputUtils.nextWordPrediction = PreferenceManager
                        .getDefaultSharedPreferences(
                                AppConfigHolder.getApplication())
                        .getBoolean("next_word_prediction", true);
                Log4c.i("KeyStatus", "Last value -- " + key + " : " +
                        prefs.getBoolean(key, false));
                break;
            }
            case "autospace_punctuation": {
                // The only key here read with a fallback of true, so a missing
                // autospace_punctuation value counts as enabled.
                boolean enabled = prefs.getBoolean(key, true);
                PrefUtils.putBoolean(App.getInstance(),
                        "key_sauto_space_punctuation_enable", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue(
                            "key_sauto_space_punctuation_enable", enabled);
                }
                if (enabled) {
                    EventLogger.logEvent(100928, null);
                } else {
                    EventLogger.logEvent(100929, null);
                    // Turning it off logs a second event that carries the current ImeInfo locale
                    // tag.
                    EventLogger.logEvent(100930,
                            AppConfig2.getImeInfo().localeTag);
                }
                Log4c.i("KeyStatus",
                        "Last value -- " + key + " : " +
                                prefs.getBoolean(key, false));
                break;
            }
            case "language_layout_switch_key": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance().getApplicationContext(),
                        "key_language_layout_enabled", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue(
                            "key_language_layout_enabled", enabled);
                }
                EventLogger.logEvent(201163,
                        "" + prefs.getBoolean(key, false));
                Log4c.i("KeyStatus",
                        "Last value -- " + key + " : " +
                                prefs.getBoolean(key, false));
                break;
            }
            case "symbol_hint": {
                boolean enabled = prefs.getBoolean(key, false);
                PrefUtils.putBoolean(App.getInstance().getApplicationContext(),
                        "key_symbol_enabled", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue("key_symbol_enabled", enabled);
                }
                EventLogger.logEvent(200289, String.valueOf(enabled));
                Log4c.i("KeyStatus", "Last value -- " + key + " : " +
                        prefs.getBoolean(key, false));
                break;
            }
            case "number_row": {
                boolean enabled = prefs.getBoolean(key, false);
                // number_row also updates the in-memory startup state. key_show_number_row_dialog
                // is set only when the row is switched on; switching it off leaves that flag as it
                // was.
                App.getInstance().startupState.numberRowEnabled = enabled;
                if (enabled) {
                    CountPrefs.setFlag(App.getInstance().getApplicationContext(),
                            "key_show_number_row_dialog", true);
                }
                PrefUtils.putBoolean(App.getInstance().getApplicationContext(),
                        "key_number_row_enabled", enabled);
                if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                    ExperimentManager.syncValue("key_number_row_enabled", enabled);
                }
                // The theme change is announced only after the new value is stored in startupState
                // and PrefUtils.
                ThemeManager.getInstance().notifyThemeChanged();
                EventLogger.logEvent(200260, String.valueOf(enabled));
                Log4c.i("KeyStatus", "Last value -- " + key + " : " +
                        prefs.getBoolean(key, false));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The locale is normalized first, then a SettingsLoader reads defaultPrefs and this.resources.
     * A failing load is reported and swallowed: settings keep their previous value, which is null
     * before any completed load, and listeners are still notified with it. The lock is released
     * before notifyListeners unless the caller already holds it, as onSharedPreferenceChanged
     * does.
     */
    public final void loadSettings(Context context, Locale locale,
                              InputAttributes attrs) {
        final ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        // context is replaced even if the load below fails, and later reloads triggered by
        // preference changes use it.
        this.context = context;
        try {
            try {
                final Locale normalized = normalizeLocale(locale);
                final SharedPreferences prefs = this.defaultPrefs;
                ResourceLoader loader = new SettingsLoader(context, prefs, attrs);
                // The loader's result is cast to SettingsValues and is assigned only when load
                // returns normally.
                this.settings = (SettingsValues) loader.load(this.resources, normalized);
                Log4c.i("KeyStatusLog", "3-Settings loadSettings: Success. " +
                        this.settings.showSuggestions);
            } catch (Throwable t) {
                try {
                    ErrorReporter.report("com/android/inputmethod/latin/settings/Settings",
                            "loadSettings", t);
                    t.printStackTrace();
                    Log4c.i("KeyStatusLog", "3-Settings loadSettings: Failed.");
                } catch (Throwable t2) {
                    // Report until the reporter itself succeeds, then release the lock and rethrow
                    Throwable error = t2;
                    // The thrown error is the last one that was reported: the failure that
                    // occurred while reporting the load error, or a later failure of the reporter
                    // itself. It is never the original load error.
                    while (true) {
                        try {
                            ErrorReporter.report("com/android/inputmethod/latin/settings/Settings",
                                    "loadSettings", error);
                        } catch (Throwable reportError) {
                            error = reportError;
                            continue;
                        }
                        reentrantLock.unlock();
                        throw error;
                    }
                }
            }
            // Reached after a successful load or a swallowed failure; listeners run only after
            // this method's own hold on the lock is released.
            reentrantLock.unlock();
            this.notifyListeners();
        } catch (Throwable t) {
            // Passes on whatever escaped above, including listener exceptions, without wrapping;
            // on every path that reaches this point the lock has already been released.
            throw rethrow(t);
        }
    }

    /**
     * Builds the locale from the current ImeInfo tag, and InputAttributes from the IME's current
     * editor, package name and fullscreen state. The IME itself is passed as the context, so
     * loadSettings stores it in this.context.
     */
    public final void loadFromIme(LatinIME ime) {
        final ImeInfo info = AppConfig2.getImeInfo();
        final Locale normalizedLocale = LocaleUtils.toLocale(info.localeTag);
        EditorInfo currentInputEditorInfo = ime.getCurrentInputEditorInfo();
        boolean fullscreenMode = ime.isFullscreenMode();
        String packageName = ime.getPackageName();
        InputAttributes inputAttributes = new InputAttributes(currentInputEditorInfo,
                packageName, fullscreenMode);
        this.loadSettings(ime, normalizedLocale, inputAttributes);
    }

    /**
     * Sends the current settings to each listener in registration order; settings may be null if
     * no load has completed yet.
     */
    public final void notifyListeners() {
        final ArrayList<SettingsListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }
        final SettingsValues settings = this.settings;
        for (final SettingsListener listener : listeners) {
            listener.onSettingsLoaded(settings);
        }
    }

    public final void refreshIfSubtypeChanged() {
        if (this.settings == null) {
            return;
        }

        // Compares the loaded locale with the one built from the current ImeInfo tag; for example,
        // settings loaded for en and a tag that maps to fr count as a change.
        final ImeInfo info = AppConfig2.getImeInfo();

        final Locale locale = this.settings.locale;
        final String localeTag = info.localeTag;

        final boolean localeChanged = !locale.equals(LocaleUtils.toLocale(localeTag));
        final ArrayList<SettingsListener> list = this.listeners;

        // When the locale is the same there is no reload; listeners only receive
        // onSettingsRefreshed with the AreaCollection for the current ImeInfo.
        if (!localeChanged) {
            final AreaCollection area = AppConfig2.getAreaCollection(info);
            for (final SettingsListener listener : list) {
                listener.onSettingsRefreshed(area);
            }
            return;
        }

        final Context context = this.context;
        final Locale normalizedLocale = LocaleUtils.toLocale(localeTag);
        final InputAttributes inputAttributes = this.settings.inputAttributes;
        // Reloads with the previous input attributes and the stored context, so listeners get
        // onSettingsLoaded from the reload before onLocaleChanged below.
        this.loadSettings(context, normalizedLocale, inputAttributes);

        for (final SettingsListener listener : list) {
            listener.onLocaleChanged(info);
        }
    }

    public final void refreshIfLayoutChanged() {
        if (this.settings == null) {
            return;
        }

        final ImeInfo info = AppConfig2.getImeInfo();
        final String settingsKey = AppConfig2.getImeInfo().id;

        final Locale locale = this.settings.locale;
        final String localeTag = info.localeTag;

        // Unlike refreshIfSubtypeChanged, a mismatch in either the locale or the settings key
        // against ImeInfo.id forces a reload, and no listener is called when both match.
        if (!locale.equals(LocaleUtils.toLocale(localeTag)) ||
                !this.settings.settingsKey.equals(settingsKey)) {

            final Context context = this.context;
            this.loadSettings(context, LocaleUtils.toLocale(localeTag),
                    this.settings.inputAttributes);

            for (final SettingsListener listener :
                    this.listeners) {
                listener.onLocaleChanged(info);
            }
        }
    }

    /**
     * Holds the lock for the whole dispatch and releases it exactly once on each path: the early
     * return unlocks itself, the error path unlocks before rethrowing, and the normal path unlocks
     * at the end.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        final ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Log4c.i("KeyStatus",
                    "Settings#onSharedPreferenceChanged key = " + key
                            + ", changed.");
            // Default-file changes are ignored before the first load and for the two listed keys.
            // Any other key, including one handlePreferenceChange does not know, triggers a full
            // reload with the current locale and attributes, and a null key skips only
            // handlePreferenceChange.
            if (prefs == this.defaultPrefs) {
                if (this.settings == null
                        || "key_user_print_queue".equals(key)
                        || "key_user_scene".equals(key)) {
                    reentrantLock.unlock();
                    return;
                }
                if (key != null) {
                    handlePreferenceChange(prefs, key);
                }
                final Context context = this.context;
                final SettingsValues settings = this.settings;
                // The lock is already held here, so loadSettings re-enters it, and its listeners
                // run while this dispatch still holds the lock.
                this.loadSettings(context, settings.locale,
                        settings.inputAttributes);
            } else if (prefs == this.subtypePrefs) {
                // key_mixed_input_family rechecks whether the current subtype's locale still
                // matches the loaded settings.
                if ("key_mixed_input_family".equals(key)) {
                    this.refreshIfSubtypeChanged();
                } else if ("key_subtype_download_finish".equals(key)) {
                    String currentSubtype = PrefUtils.getString(this.context,
                            PrefKeys.prefName, "key_current_subtype", "");
                    String downloaded = prefs.getString(key, null);
                    if (!TextUtils.isEmpty(currentSubtype)) {
                        currentSubtype.equals(downloaded);
                    }
                }
            } else if (prefs == this.themePrefs) {
                // Caches the theme-change flag in ThemeManager. Only when that flag is true are
                // the previous and current theme ids, the piano sound override and the theme type
                // refreshed, and applyCurrentTheme runs after all of them are cached.
                if ("key_need_change_theme".equals(key)) {
                    final ThemeManager manager = ThemeManager.getInstance();
                    manager.needChangeTheme = PrefUtils.getBoolean(
                            GlobalState.appContext, "key_need_change_theme", false);
                    final ThemeManager themeManager = ThemeManager.getInstance();
                    if (themeManager.needChangeTheme == null) {
                        themeManager.needChangeTheme = PrefUtils.getBoolean(
                                GlobalState.appContext, "key_need_change_theme", false);
                    }
                    if (themeManager.needChangeTheme != null && themeManager
                            .needChangeTheme) {
                        final ThemeManager preThemeManager = ThemeManager.getInstance();
                        preThemeManager.preThemeIdCache =
                                PrefUtils.getString(GlobalState.appContext,
                                        PrefKeys.prefName, "key_pre_theme_id", null);
                        ThemeManager currentThemeManager = ThemeManager.getInstance();
                        // The current theme id falls back to DefaultTheme.resolveThemeName() when
                        // none is stored, while the previous id falls back to null.
                        currentThemeManager.themeIdCache =
                                PrefUtils.getString(GlobalState.appContext,
                                        PrefKeys.prefName, "key_current_theme_id",
                                        DefaultTheme.resolveThemeName());
                        final ThemeManager activeManager = ThemeManager.getInstance();
                        if (ThemeManager.isPianoTheme(activeManager.getThemeId())) {
                            final SharedPreferences defaults = this.defaultPrefs;
                            if (defaults != null) {
                                // Piano themes force sound_on in the default file. When this write
                                // changes the stored value, it comes back through this listener as
                                // a default-file change and reloads settings.
                                defaults.edit().putBoolean("sound_on", true)
                                        .apply();
                            }
                        }
                        final ThemeManager typeManager = ThemeManager.getInstance();
                        typeManager.themeTypeCache =
                                PrefUtils.getInt(1, GlobalState.appContext,
                                        PrefKeys.prefName, "key_current_theme_type");
                        ThemeManager.getInstance().applyCurrentTheme(this.context);
                    }
                } else if ("key_share_status_enabled".equals(key)) {
                    final boolean shareStatusEnabled = PrefUtils.getBoolean(this.context,
                            "key_share_status_enabled",
                            AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED);
                    // Copies the share-status flag, with
                    // AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED as the fallback, into
                    // session_log_switch of the default file. When that value changes, it reaches
                    // the default-file branch and reloads settings.
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                            .putBoolean("session_log_switch", shareStatusEnabled).apply();
                } else if ("key_keyboard_music_enable_switch".equals(key)
                        || "key_keyboard_music_volume".equals(key)
                        || "key_keyboard_default_theme_music_enable_switch".equals(key)
                        || "key_keyboard_default_theme_music_volume".equals(key)) {
                    final FeedbackSoundManager soundManager = FeedbackSoundManager.getInstance();
                    // Skipped until settings are first loaded.
                    if (this.settings != null) {
                        // All four music keys are handled the same way: the sound manager receives
                        // the loaded keyboardParams before updateSettings(null) runs.
                        soundManager.feedbackSettings = this.settings.keyboardParams;
                        soundManager.updateSettings(null);
                    }
                } else if ("key_keyboard_font_size".equals(key)) {
                    // Falls back to -1.0f when the key is absent.
                    KeyboardHeightManager.fontSizeRatio =
                            PrefUtils.getFloat(GlobalState.appContext,
                                    "key_keyboard_font_size", -1.0f);
                } else if ("key_keyboard_dynamic".equals(key)) {
                    final boolean dynamicKeyboardEnabled = PrefUtils.getBoolean(
                            GlobalState.appContext, "key_keyboard_dynamic", false);
                    KeyboardHeightManager.dynamicKeyboard = dynamicKeyboardEnabled;
                } else if ("key_language_mixed_input".equals(key)) {
                    // Mixed input and the current subtype are copied into AppConfig2 statics, with
                    // false and an empty string as fallbacks.
                    AppConfig2.mixedInputEnabled = PrefUtils.getBoolean(
                            AppContextHolder.getContext(),
                            "key_language_mixed_input", false);
                } else if ("key_current_subtype".equals(key)) {
                    final Context appContext = AppContextHolder.getContext();
                    AppConfig2.currentSubtype = PrefUtils.getString(appContext,
                            PrefKeys.prefName, "key_current_subtype", "");
                } else if ("num_emoji_bar_show_emoji".equals(key)) {
                    final boolean showEmoji = PrefUtils.getBoolean(
                            AppConfigHolder.getApplication(),
                            "num_emoji_bar_show_emoji", false);
                    // Both emoji-bar flags fall back to false when absent.
                    CpsEligibility.showEmoji = showEmoji;
                } else if ("num_emoji_bar_guide_anim".equals(key)) {
                    final boolean guideAnim = PrefUtils.getBoolean(
                            AppConfigHolder.getApplication(),
                            "num_emoji_bar_guide_anim", false);
                    CpsEligibility.guideAnim = guideAnim;
                } else if ("key_speech_config_changed".equals(key)) {
                    VoiceSDKManager.getInstance();
                } else if ("key_keyboard_status".equals(key)) {
                    this.refreshIfLayoutChanged();
                } else if ("key_is_custom_vibrate_type".equals(key)) {
                    final boolean customVibrate = PrefUtils.getBoolean(GlobalState.appContext,
                            "key_is_custom_vibrate_type", false);
                    // Stored as the negation: a stored true turns customHapticEnabled off, and
                    // false or a missing value turns it on.
                    DeviceCapability.customHapticEnabled = !customVibrate;
                } else if ("key_file_monitor_is_open".equals(key)) {
                    final Object holder = MonitorManager.getInstance().fileMonitor;
                    // When no file monitor exists, the change is dropped.
                    if (holder != null) {
                        ((FileMonitor) holder).isOpen = PrefUtils.getBoolean(
                                App.getInstance(),
                                "key_file_monitor_is_open", false);
                    }
                } else if ("key_gif_key_word_set".equals(key)) {
                    final Context ctx = this.context;
                    final String keyWordSet = PrefUtils
                            .getString(ctx, PrefKeys.prefName, "key_gif_key_word_set", "");
                    final GifKeyWordCache cache = GifKeyWordCache.getInstance();
                    final HashSet<String> blockedWords = cache.keyWords;
                    // The set is cleared before refilling, so words removed from the stored list
                    // disappear and an empty string leaves the set empty. Entries are split on
                    // commas, trimmed and lowercased: " Cat,DOG " gives cat and dog, while "a,,b"
                    // also adds an empty string.
                    blockedWords.clear();
                    if (!TextUtils.isEmpty(keyWordSet)) {
                        final String[] split = keyWordSet.split(",");
                        for (int length = split.length, i = 0; i < length; ++i) {
                            blockedWords.add(split[i].trim().toLowerCase());
                        }
                    }
                } else if ("key_gif_match_pkg_set".equals(key)) {
                    final Context ctx = this.context;
                    final String string = PrefUtils.getString(ctx, PrefKeys.prefName,
                            "key_gif_match_pkg_set", "");
                    final GifKeyWordCache cache = GifKeyWordCache.getInstance();
                    final HashSet blockedApps = cache.matchPackages;
                    // Same parsing as the keyword list, applied to package names.
                    blockedApps.clear();
                    if (!TextUtils.isEmpty(string)) {
                        final String[] split = string.split(",");
                        for (int length = split.length, i = 0; i < length; ++i) {
                            blockedApps.add(split[i].trim().toLowerCase());
                        }
                    }
                } else if ("key_keyboard_theme_ziptheme".equals(key)) {
                    ApkSkinProvider.instance.reload();
                } else if ("key_sticker_delete_list".equals(key)) {
                    SkinDataManager.getInstance().stickerDeleteList = null;
                } else if ("key_sauto_space_punctuation_enable".equals(key)) {
                    final SettingsValues currentSettings = SettingsManager.this.settings;
                    if (currentSettings != null) {
                        // Only the add-space symbol list is reloaded from resources and patched
                        // into the existing settings, with no full reload and no listener
                        // callback.
                        currentSettings.spacing.sortedSymbolsAddSpace =
                                SpacingAndPunctuations.loadAddSpaceSymbols(SettingsManager.this.resources);
                    }
                }
            }
        } catch (Throwable t) {
            // Report until the reporter itself succeeds, then release the lock and rethrow
            Throwable error = t;
            while (true) {
                try {
                    ErrorReporter.report("com/android/inputmethod/latin/settings/Settings",
                            "onSharedPreferenceChanged", error);
                } catch (Throwable reportError) {
                    error = reportError;
                    continue;
                }
                reentrantLock.unlock();
                // The rethrown throwable is the last one reported: the original error when its
                // first report succeeds, otherwise the reporter's own failure.
                throw rethrow(error);
            }
        }
        // Normal exit; the early-return path has already unlocked and does not reach here.
        reentrantLock.unlock();
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onSettingsLoaded follows every loadSettings, including failed loads; onLocaleChanged follows
     * a reload forced by a locale or settings-key change; onSettingsRefreshed is sent instead when
     * the subtype check finds the locale unchanged.
     */
    public interface SettingsListener {
        void onSettingsLoaded(SettingsValues settings);

        void onLocaleChanged(ImeInfo imeInfo);

        void onSettingsRefreshed(AreaCollection params);
    }
}
