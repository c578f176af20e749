/*
 * Walks the user through enabling this keyboard and making it the default, then moves on to the
 * skin screen or a language page. getNext maps the setup state from ImeInfoUtils.getSetupStep (0,
 * 1, 2 or other) to guide steps 1 to 4. applyStep acts on a change of currentStep on each resume,
 * and onWindowFocusChanged acts after the input method picker closes. Step 1 opens system input
 * method settings while SettingsPoolingHandler polls every 200 ms and reopens this activity once
 * the keyboard is enabled. Step 2 shows the picker and sets goToNext so the next focus gain
 * re-reads the state.
 */
package com.brirevel.kb.settings.guide;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.App;
import appcontext.AppContextHolder;
import debug.DebugFlags;
import env.EnvUtils;
import keys.PrefKeys;
import config.AppConfig2;
import subtype.ImeInfo;
import locale.LanguageParser;
import app.prefs.process.CountPrefs;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import app.ui.BaseActivity;

import java.lang.ref.WeakReference;
import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.config.AppFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.statistic.StatisticReceiver;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.skins.util.ExtSkinBroadcastReceiver;
import com.brirevel.kb.skins.util.FloatViewHandler;
import com.brirevel.kb.skins.util.FloatViewRunnable;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.DebugConfig;

import guide.EnableGuideFragment;
import guide.GuideStepListener;
import guide.GuidingStepRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.appsflyer.AppsFlyerLib;

import platform.SdkValidator;
import sdk.SdkSettings;

public class GuidingForUserActivity extends BaseActivity implements GuideStepListener {
    /**
     * Set by goToStep 2 or 5 when the picker is shown; only while it is true does regaining focus
     * re-evaluate the setup state.
     */
    public boolean goToNext = false;
    public InputMethodManager inputMethodManager;
    public SettingsPoolingHandler pollingHandler;
    /**
     * Holds 0 until the first applyStep; getNext only returns 1 to 4, so that first call always
     * counts as a change and runs its step actions.
     */
    public int currentStep;
    /**
     * Last step passed to goToStep; 5 means applyStep opened the picker itself, which
     * onWindowFocusChanged reports on reaching step 3.
     */
    public int lastAction = 0;
    public FloatViewHandler floatViewHandler;
    /**
     * Taken from the "extra_entry" extra, -1 when absent; openSkinIndex forwards it only when not
     * negative.
     */
    public int entryType;

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //reset by new intent
        statisticEntry(intent);
        checkFromExtTheme(intent);
    }

    @Override
    public final void onBackPressed() {
        // Set before openSkinIndex reads it, so the skin screen receives 18 whatever the launch
        // entry was.
        entryType = 18;
        // Back leads to the skin screen only while this keyboard is not the default; openSkinIndex
        // finishes the activity before super.onBackPressed runs.
        if (!ImeInfoUtils.isDefault(this, inputMethodManager)) {
            StatisticHelper.report(100740, null);
            openSkinIndex();
        }
        super.onBackPressed();
    }

    @Override
    public final void onDelayedResume() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pressing home ends the guide instead of leaving it in the background.
        homeKeyListener = new HomeKeyListener() {
            @Override
            public final void onHomeKey() {
                GuidingForUserActivity.this.finish();
            }
        };
        registerHomeReceiver();
        // Sticky immersive mode hides the status and navigation bars; onKeyUp and
        // onWindowFocusChanged set the same flags again because the system can bring the bars
        // back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        statisticEntry(getIntent());
        checkFromExtTheme(getIntent());
        actionBarHelper.init();
        setContentView(R.layout.activity_guide_for_user);
        StatisticHelper.report(6, null);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // pollingHandler and floatViewHandler must exist before onResume, because applyStep uses
        // both.
        pollingHandler = new SettingsPoolingHandler(this, inputMethodManager);
        floatViewHandler = new FloatViewHandler(this);
        AreaHelper.fetchAreaIfNeeded();

        // The default IME name is reported only when this keyboard is not the default and the name is non-empty.
        if (!ImeInfoUtils.isDefault(this, inputMethodManager)) {
            String defInputMethodName = ImeInfoUtils.getCurrentInputMethod(this, inputMethodManager);
            if (!TextUtils.isEmpty(defInputMethodName)) {
                StatisticHelper.report(200524, defInputMethodName);
            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the enable-state polling and removes any float view hint left over from the
        // settings step.
        pollingHandler.removeMessages(0);
        floatViewHandler.clearFloatView();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        floatViewHandler.clearFloatView();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        // Volume keys can reveal the system bars, so immersive mode is restored; returning false
        // leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // Focus returning after the picker closes is the point at which the chosen input method
        // can be checked.
        if (hasFocus && goToNext) {
            int state = ImeInfoUtils.getSetupStep(this, inputMethodManager);
            // A non-2 state is treated as 2 when this keyboard is already the default, so the guide still moves on to
            // step 3.
            if (state != 2 && ImeInfoUtils.isDefault(this, inputMethodManager)) {
                StatisticHelper.report(100779, null);
                state = 2;
            }
            // Same preparation as applyStep, but the second switch below runs even when the step
            // is unchanged.
            pollingHandler.removeMessages(0);
            floatViewHandler.clearFloatView();
            int statusLast = currentStep;
            currentStep = getNext(state);
            if (statusLast != currentStep) {
                switch (currentStep) {
                    case 1:
                        StatisticHelper.report(100081, null);
                        break;
                    case 2:
                        StatisticHelper.report(100083, null);
                        // Cleared only when the step first becomes 2; if the picker closes with no
                        // change, goToNext stays set and the next focus gain checks again.
                        goToNext = false;
                        break;
                    case 3:
                        StatisticHelper.report(100085, null);
                        StatisticHelper.report(100579, null);

                        DebugFlags.recordFlag(App.getInstance(), "set_default_ime");
                        break;
                    default:
                }
            }

            switch (currentStep) {
                case 1:
                    // For steps 1 and 2 the fragment gets the raw state, one less than currentStep
                    // (0 or 1).
                    getGuideFragment().setStep(state);
                    break;
                case 2:
                    getGuideFragment().setStep(state);
                    break;
                case 3:
                    // "is_keyboard_activated" defaults to true, so only the first arrival at step
                    // 3 checks for a language page; the flag is then cleared and later arrivals go
                    // straight to the skin screen.
                    if (CountPrefs.getBoolean(this, "is_keyboard_activated", true)) {
                        checkLanguageAvailable();
                        CountPrefs.putBoolean(this, "is_keyboard_activated", false);
                    } else {
                        openSkinIndex();
                    }
                    //若由 快速开启 进入 默认 步骤，上报 快速开启 收询行为
                    if (lastAction == 5) {
                        StatisticHelper.report(100750, null);
                    }
                    break;
                case 4:
                    openSkinIndex();
                    break;
                default:
            }
        }

    }

    /**
     * Opens GuideSelectLanguageActivity with the stored area only when the area parses to at least
     * one code and no enabled subtype id equals any of them; otherwise, or with no area or the
     * flavor flag off, opens the skin screen. Example: codes {"a", "b"} with enabled ids {"c"}
     * match nothing, so the language page opens; enabled ids {"b", "c"} prevent it.
     */
    private void checkLanguageAvailable() {
        String area = PrefUtils.getString(this, PrefKeys.PREF_NAME, "key_current_area", null);
        if (!TextUtils.isEmpty(area) && AppFlavorConfig.IS_SHOULD_LANGUAGE_RECOMMEND_PAGE) {
            ArrayList<ImeInfo> dictionaries = AppConfig2.getEnabledSubtypes();
            boolean isValidArea;
            String[] languageCodes = LanguageParser.parseLanguageCodes(area);
            if (languageCodes.length == 0) {
                isValidArea = false;
            } else {
                isValidArea = true;
                // The break leaves only the inner loop; once a match sets isValidArea false, no
                // later subtype sets it back.
                for (ImeInfo dictionary : dictionaries) {
                    for (String code : languageCodes) {
                        if (dictionary.id.equals(code)) {
                            isValidArea = false;
                            break;
                        }
                    }
                }
            }
            if (isValidArea) {
                StatisticHelper.report(200323, area);
                Intent intent = new Intent(GuidingForUserActivity.this, GuideSelectLanguageActivity.class);
                intent.putExtra("area", area);
                startActivity(intent);
                finish();
                return;
            }
        }
        openSkinIndex();
    }

    /**
     * Always sends "extra_entry_type" 0, and "extra_entry" only for a non-negative entryType.
     * NEW_TASK with CLEAR_TOP removes activities above an existing skin screen, and this activity
     * finishes in every case.
     */
    public final void openSkinIndex() {
        Intent intent = new Intent(this, SkinIndexActivity.class);
        intent.putExtra("extra_entry_type", 0);
        if (entryType >= 0) {
            intent.putExtra("extra_entry", entryType);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        GuidingForUserActivity.this.finish();
    }

    @Override
    public final void onResume() {
        // One try covers the whole resume, so an exception in reporting, SDK setup or statistics
        // skips applyStep for this resume and is only reported.
        try {
            super.onResume();
            int state = ImeInfoUtils.getSetupStep(this, inputMethodManager);
            if (state == 0) {
                StatisticHelper.report(100576, null);
            }
            if (state == 1) {
                StatisticHelper.report(100578, null);
            }
            Intent intent = getIntent();
            if (intent != null) {
                boolean enableForDisabled = false;
                try {
                    // "ime_enabled_from_disable" is added by SettingsPoolingHandler when it
                    // reopens this activity after the keyboard was enabled.
                    enableForDisabled = intent.getBooleanExtra("ime_enabled_from_disable", false);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/settings/guide/GuidingForUserActivity", "loadImeEvent", e);
                    DebugConfig.log(e);
                }
                if (state == 1 && enableForDisabled) {
                    StatisticHelper.report(100577, null);
                }
            }
            SdkValidator.ensureInitialized();
            Intent sendIntent = new Intent();
            StatisticReceiver.sendAction(App.getInstance(), "com.brirevel.kb.common.push.APP_START", sendIntent);
            AppStateUtils2.recordInstallTime();
            // Does step work only when the mapped step differs from currentStep; otherwise it just
            // cancels polling and float views.
            applyStep(state);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/settings/guide/GuidingForUserActivity", "onResume", e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        // Statistics are sent on each pause until one pause happens at step 3, which sets
        // "has_finish_step"; pauses at step 4 send nothing. Pauses at steps 1, 2 and 3 each send,
        // a later one does not.
        if (currentStep != 4 && !MainProcessPrefs.getBoolean(this, "has_finish_step", false)) {
            if (currentStep == 3) {
                MainProcessPrefs.putBoolean(this, "has_finish_step", true);
            }
            StatisticHelper.triggerSendActionStatistic(getApplicationContext());
        }
        // the flag is checked again after the application id has been read
        AppsFlyerLib attribution = AppsFlyerLib.getInstance();
        // Started on each pause unless stopped, with the application id read after
        // ensureInitialized.
        if (!attribution.isStopped()) {
            SdkValidator.ensureInitialized();
            String applicationId = SdkSettings.applicationId;
            // Without an application id in the manifest there is nothing to report.
            if (!attribution.isStopped() && applicationId != null) {
                attribution.start(getApplicationContext(), applicationId);
            }
        }
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }


    /**
     * Beyond the report, does nothing when the keyboard is already enabled. Otherwise polling is
     * queued first, then system settings open and a float view hint is posted 400 ms later, its
     * type chosen by device model.
     */
    private void setDefaultKeyboardByGuide() {
        StatisticHelper.report(100082, null);
        if (!ImeInfoUtils.isInputMethodEnabled(this, inputMethodManager)) {
            Message message = pollingHandler.obtainMessage(0);
            // Queued before the resolve check, so polling keeps running even when settings cannot
            // be opened and only the toast is shown.
            pollingHandler.sendMessageDelayed(message, 200);
            Intent enableIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            enableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (enableIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(enableIntent);
                Resources res = getResources();
                List<String> phoneWhiteList = Arrays.asList(res.getStringArray(R.array.set_default_keyboard_white_list));
                List<String> phoneBlackList = Arrays.asList(res.getStringArray(R.array.set_default_keyboard_black_list));
                // The black list wins: a model in both lists gets no float view. White-listed
                // models get type 4, all others type 3.
                if (phoneBlackList.contains(Build.MODEL)) {
                    return;
                }

                if (phoneWhiteList.contains(Build.MODEL)) {
                    floatViewHandler.handler.postDelayed(new FloatViewRunnable(floatViewHandler, 4), 400);
                } else {
                    floatViewHandler.handler.postDelayed(new FloatViewRunnable(floatViewHandler, 3), 400);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_enable_inputmethod, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * GuideStepListener callback, also called by applyStep with 5; lastAction records every step,
     * even unhandled ones.
     */
    @Override
    public final void goToStep(int step) {
        switch (step) {
            case 1:
                setDefaultKeyboardByGuide();
                break;
            case 2:
                StatisticHelper.report(100084, null);
                // Steps 2 and 5 do the same work and differ only in lastAction; a
                // GuidingStepRunnable is posted on the polling handler 400 ms after the picker
                // opens.
                goToNext = true;
                inputMethodManager.showInputMethodPicker();
                pollingHandler.postDelayed(new GuidingStepRunnable(this), 400);
                break;
            case 3:
                StatisticHelper.report(100356, null);
                break;
            case 4:
                // skin step

                openSkinIndex();
                break;
            case 5:
                StatisticHelper.report(100084, null);
                goToNext = true;
                inputMethodManager.showInputMethodPicker();
                pollingHandler.postDelayed(new GuidingStepRunnable(this), 400);
                break;
            default:
                break;
        }

        lastAction = step;
    }

    /**
     * Maps state 0, 1, 2 to steps 1, 2, 3; any other state gives 4. For such a state it first
     * stores the current time under "key_switch_to_default_ime_time" if none is stored. Then, only
     * while "choose_language" is unset, it sets that flag, refreshes the config and, when the
     * environment is ready, prepares the dictionary of each enabled subtype from last to first.
     */
    public final int getNext(int status) {
        switch (status) {
            case 0:
                return 1;//第一步
            case 1:
                return 2;//第二步
            case 2:
                return 3;//第三步
            default:
        }

        if (PrefUtils.getLong(0L, this, "key_switch_to_default_ime_time") == 0L) {
            PrefUtils.putLong(System.currentTimeMillis(), this, "key_switch_to_default_ime_time");
        }
        if (MainProcessPrefs.getBoolean(this, "choose_language", false)) {
            return 4;
        }
        // Set before the dictionary work, so if that work throws, later calls still return 4 at
        // once without retrying it.
        MainProcessPrefs.putBoolean(this, "choose_language", true);
        AppConfig2.refresh();
        if (EnvUtils.isReady(AppContextHolder.getContext().getApplicationContext())) {
            ArrayList<ImeInfo> languages = AppConfig2.getEnabledSubtypes();
            for (int i = languages.size() - 1; i >= 0; i--) {
                DictionaryUtils.prepareDictionary(languages.get(i).id,
                        DictionaryUtils.getDictionaryInfo(languages.get(i).id));
            }
        }
        return 4;
    }

    /**
     * Cancels pending polling and float views, then acts only if the mapped step changed. Step 1
     * adds the guide fragment. Step 2 also broadcasts, to this package only, a request to close
     * the invoke window and opens the picker through goToStep(5). Steps 3 and 4 open the skin
     * screen.
     */
    public final void applyStep(int state) {
        pollingHandler.removeMessages(0);
        floatViewHandler.clearFloatView();
        int statusLast = currentStep;
        currentStep = getNext(state);
        if (statusLast != currentStep) {
            switch (currentStep) {
                case 1:
                    StatisticHelper.report(100081, null);
                    break;
                case 2:
                    Intent closeIntent = new Intent("com.brirevel.kb.settings.CLOSE_INVOKE_WINDOW");
                    closeIntent.setPackage(getPackageName());
                    sendBroadcast(closeIntent);
                    StatisticHelper.report(100083, null);
                    break;
                case 3:
                    StatisticHelper.report(100085, null);
                    break;
                default:
            }
            switch (currentStep) {
                case 2:
                    getGuideFragment();
                    goToStep(5);

                    //显现默认步骤，上报 快速开启 收询行为
                    StatisticHelper.report(100749, null);
                    break;
                case 1:
                    getGuideFragment();
                    break;
                case 3:
                case 4:
                    openSkinIndex();
                    break;
                default:
            }
        }
    }

    /**
     * Overwrites entryType on every call, -1 when the extra is absent. For 15, a positive
     * "notification_index" is reported as a value instead of the plain event. If reading extras
     * throws, entryType keeps its last value.
     */
    public final void statisticEntry(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            entryType = intent.getIntExtra("extra_entry", -1);
            switch (entryType) {
                case 11:
                    StatisticHelper.report(100239, null);
                    break;
                case 12:
                    StatisticHelper.report(100258, null);
                    break;
                case 15:
                    int i = intent.getIntExtra("notification_index", 0);
                    if (i > 0) {
                        StatisticHelper.reportWithValue(200339, i);
                    } else {
                        StatisticHelper.report(100214, null);
                    }
                    break;
                case 16:
                    StatisticHelper.report(100215, null);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ErrorReporter.report("com/brirevel/kb/settings/guide/GuidingForUserActivity", "statisticEntry", ex);
            DebugConfig.log(ex);
        }
    }

    /**
     * Reuses the fragment tagged "xm.b" if the manager has one, else creates one. Queued
     * transactions are applied before isAdded is checked. The add commits asynchronously, so the
     * returned fragment may not be attached yet.
     */
    public final EnableGuideFragment getGuideFragment() {
        Fragment fragment_guide;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment_guide = fragmentManager.findFragmentByTag("xm.b");
        EnableGuideFragment enableGuideFragment = fragment_guide == null ? new EnableGuideFragment() : (EnableGuideFragment) fragment_guide;
        fragmentManager.executePendingTransactions();
        if (!enableGuideFragment.isAdded()) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, enableGuideFragment, "xm.b");
            fragmentTransaction.commitAllowingStateLoss();
        }
        return enableGuideFragment;
    }

    /**
     * Only when the "bundle" extra names a package starting with ApkSkinProvider.EXT_THEME_PREFIX
     * is the whole intent passed to a new ExtSkinBroadcastReceiver, by calling onReceive directly.
     * Any exception, including one from a null intent, is reported and swallowed.
     */
    public final void checkFromExtTheme(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                String packageName = bundle.getString("theme_extpackage");
                if (!TextUtils.isEmpty(packageName)
                        && packageName.startsWith(ApkSkinProvider.EXT_THEME_PREFIX)) {
                    ExtSkinBroadcastReceiver extSkinBroadcastReceiver = new ExtSkinBroadcastReceiver();
                    extSkinBroadcastReceiver.onReceive(getApplicationContext(), intent);
                }

            }
        } catch (Exception ex) {
            ErrorReporter.report("com/brirevel/kb/settings/guide/GuidingForUserActivity", "checkFromExtTheme", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Re-posts message 0 every 200 ms until the keyboard is enabled. It then restarts the activity with
     * "ime_enabled_from_disable" and FLAG_ACTIVITY_CLEAR_TOP. removeMessages(0) in the activity
     * stops it.
     */
    public static final class SettingsPoolingHandler extends android.os.Handler {
        /**
         * Weak, so queued messages do not keep a finished activity reachable; once it is cleared,
         * handleMessage returns without re-posting and polling ends.
         */
        public final WeakReference<GuidingForUserActivity> a;
        public final InputMethodManager inputMethodManager;

        public SettingsPoolingHandler(GuidingForUserActivity owner,
                                      InputMethodManager inputMethodManager) {
            // Bound to the main looper, so the checks and startActivity run on the UI thread.
            super(android.os.Looper.getMainLooper());
            a = new WeakReference<>(owner);
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GuidingForUserActivity guidingForUserActivity = a
                    .get();
            if (guidingForUserActivity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (ImeInfoUtils.isInputMethodEnabled(guidingForUserActivity, inputMethodManager)) {
                        try {
                            // Reuses the activity's own intent and its extras; setFlags replaces
                            // any earlier flags with CLEAR_TOP alone. No message is queued again,
                            // so polling stops here.
                            Intent startIntent = guidingForUserActivity.getIntent();
                            if (startIntent == null) {
                                startIntent = new Intent(guidingForUserActivity, GuidingForUserActivity.class);
                            }
                            startIntent.putExtra("ime_enabled_from_disable", true);
                            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            guidingForUserActivity.startActivity(startIntent);
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/settings/guide/GuidingForUserActivity$SettingsPoolingHandler",
                                    "handleMessage", e);
                            e.printStackTrace();
                        }
                    } else {
                        // Not enabled yet: a new message 0 is queued 200 ms out, which
                        // removeMessages(0) in the activity cancels.
                        Message message = this.obtainMessage(0);
                        sendMessageDelayed(message, 200);
                    }
                    break;
                default:
            }
        }
    }
}
