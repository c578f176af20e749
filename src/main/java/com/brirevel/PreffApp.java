/*
 * Sets up global app state through four overridden steps. onBeforeInit fills the static
 * AppConfigHolder fields with the application, fixed version values and the push channel.
 * initAppInfo copies the product into those fields and builds the flavor config. onAfterMainInit
 * migrates preferences and runs one-time work chosen by the version code upgraded from. onCreate
 * wires the keyboard core, the suggestion module and the message bridge, registers broadcast
 * receivers, and sets AppConfigHolder.isInitialized last.
 */
package com.brirevel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.config.PreffFlavorConfig;

import app.App;
import app.AppConfigHolder;
import app.ConfigManager;
import app.ClipboardPreloader;
import app.debug.DebugReceiver;
import app.prefs.process.PrefUtils;
import app.util.PushChannelUtil;

import helper.ImeInputHelper;
import keys.PrefKeys;
import report.ErrorReporter;

import ads.AdMasterHelper;

import compat.PendingTask;
import app.receiver.ReceiverCompat;

import app.util.TaskExecutor;

import boot.BootReceiver;
import com.brirevel.kb.common.scheduler.SchedulerBroadcastReceiver;

import device.DeviceCapability;

public class PreffApp extends app.App {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public final void onAfterMainInit(int oldAppVersion) {
        boolean isGp = TextUtils.equals("com.brirevel.kb.xm.gp", getPackageName());
        // With an old version of 0 the factory-upgrade flag is written only when the current
        // channel is the pre-factory one; otherwise nothing is written here.
        if (oldAppVersion == 0 && "mm_pre_ff_1".equals(channel)) {
            PrefUtils.putBoolean(App.getInstance(), "key_info_factory_upgrade_to_store", true);
        }

        // On any positive old version the flag is always rewritten: true when that version is one
        // of the five listed codes or the previous channel was the pre-factory one, and false
        // otherwise. For example, an upgrade from 300 on another channel stores false.
        if (oldAppVersion > 0) {
            boolean isFactoryUpdateToStore = oldAppVersion == 281 || oldAppVersion == 285
                    || oldAppVersion == 293 || oldAppVersion == 419 || oldAppVersion == 425;
            boolean isPreFactory = TextUtils.equals(prevChannel, "mm_pre_ff_1");
            if (isFactoryUpdateToStore || isPreFactory) {
                isFactoryUpdateToStore = true;
            }
            PrefUtils.putBoolean(App.getInstance(), "key_info_factory_upgrade_to_store", isFactoryUpdateToStore);
        }
        // Upgrading from exactly 473 turns off the share-status preference.
        // CloudInputUtils.isShareStatusEnabled reads that key and otherwise defaults to
        // DefaultShareStatus.isDefault().
        if (oldAppVersion == 473) {
            PrefUtils.putBoolean(App.getInstance(), "key_share_status_enabled", false);
        }
        // Copy the music settings over to the default theme keys
        if (oldAppVersion <= (isGp ? 507 : 455)) {
            // The threshold is inclusive and 0 also qualifies: on other packages 455 copies the
            // settings but 456 does not. The enable switch falls back to false when it was never
            // set.
            int volume = PrefUtils.readKeyValue(10, this, PrefKeys.MAIN_PREF, "key_keyboard_music_volume");
            PrefUtils.copyValue(App.getInstance(), volume, "key_keyboard_default_theme_music_volume");

            boolean enableDefaultMusic = PrefUtils.getBoolean(App.getInstance(),
                    "key_keyboard_music_enable_switch", false);
            PrefUtils.putBoolean(App.getInstance(),
                    "key_keyboard_default_theme_music_enable_switch", enableDefaultMusic);
        }
        // DeviceCapability.init runs for every old version below the gap value (511 on isGp, 449
        // otherwise) and for a short range just above it, but never for the gap value itself. On
        // isGp, 510 and 515 run it, while 511 and 518 do not.
        if (isGp) {
            if (oldAppVersion < 511
                    || (oldAppVersion > 511
                    && oldAppVersion <= 517)) {
                DeviceCapability.init();
            }
        } else {
            if (oldAppVersion < 449
                    || (oldAppVersion > 449
                    && oldAppVersion <= 457)) {
                DeviceCapability.init();
            }
        }

        // Only isGp upgrades from 509 through 541 hand a PendingTask to TaskExecutor.
        if (isGp && oldAppVersion >= 509
                && oldAppVersion <= 541) {
            TaskExecutor.execute(new PendingTask());
        }

        // The clipboard preload runs for 0 and for every version up to the inclusive threshold.
        if (oldAppVersion <= (isGp ? 545 : 463)) {
            ClipboardPreloader.preload();
        }
    }

    @Override
    public final void initAppInfo() {
        super.initAppInfo();
        AppConfigHolder.buildType = product;
        AppConfigHolder.edition = product;
        PreffFlavorConfig.initWithAppInfo(getPackageName(), product, channel);
    }

    @Override
    public final void onBeforeInit() {
        AppConfigHolder.application = this;
        AppConfigHolder.versionCode = 639;
        AppConfigHolder.channel = "2.8.1";
        AppConfigHolder.flagG = PushChannelUtil.getPushChannel(this, null);
        try {
            AppConfigHolder.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ErrorReporter.report("com/brirevel/PreffApp", "onBeforeInit", e);
        }
        PreffFlavorConfig.init();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The keyboard core reads the IME host's answers (narrow screen, split layout) from here.
        ConfigManager.INSTANCE.init(this, new ImeInputHelper(this));
        AppConfigHolder.loadAppConfig();
        // The suggestion module takes the application at its start: its scheduled sync may run before any keyboard starts.
        com.minovik.MinovikEntry.get().init(this, 0, null, null);
        // The dictionary and the plugins ask the keyboard through this (GAID, editor, text); the sync asks it for the GAID.
        app.message.MessageBridge.setSender(new app.valtatra.MinovikMessengerProxy());

        int AndroidVersionCode = Build.VERSION.SDK_INT;
        // Boot and unlock broadcasts are registered only from API 24 on, in every process that
        // runs onCreate. From TIRAMISU (API 33) on, registration goes through ReceiverCompat;
        // below it, the plain registerReceiver is used.
        if (AndroidVersionCode >= 24) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_UNLOCKED);
            filter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            BootReceiver bootReceiver = new BootReceiver();
            if (AndroidVersionCode >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.register(this, bootReceiver, filter);
            } else {
                this.registerReceiver(bootReceiver, filter);
            }
        }

        if (isMainProcess()) {
            // Debug actions are only registered for even version codes
            if (AppConfigHolder.versionCode % 2 == 0) {
                // The parity test uses AppConfigHolder.versionCode, so with an odd code such as
                // 639, none of these seven debug actions is registered.
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.brirevel.kb.debug.action.SET_DEVELOPER_OPTION");
                filter.addAction("com.brirevel.kb.debug.action.CLEAR_LEARN");
                filter.addAction("com.brirevel.kb.debug.action.SET_DEBUG_LOG");
                filter.addAction("com.brirevel.kb.debug.action.SET_TIME_TRACKER_LOG");
                filter.addAction("com.brirevel.kb.debug.action.SET_FRAME_LOG");
                filter.addAction("com.brirevel.kb.debug.action.SET_IP_ADDRESS");
                filter.addAction("com.brirevel.kb.debug.action.FORCE_CREATE_KEYBOARD_INFO");
                DebugReceiver debugReceiver = new DebugReceiver();
                if (AndroidVersionCode >= Build.VERSION_CODES.TIRAMISU) {
                    ReceiverCompat.register(this, debugReceiver, filter);
                } else {
                    this.registerReceiver(debugReceiver, filter);
                }
            }
        }

        // Ad setup and the report alarm run only in the main process, after the receivers.
        if (isMainProcess()) {
            AdMasterHelper.init(this);
            SchedulerBroadcastReceiver.schedule(this);
        }
        // The flag is set only after every receiver and every main-process step above has run.
        AppConfigHolder.isInitialized = true;
    }
}
