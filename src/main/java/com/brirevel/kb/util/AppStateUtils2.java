/*
 * Keeps app-wide state in preferences and static fields: data-collection consent, first install
 * time, the share-status switch, and whether the keyboard's language set includes English.
 * setDataCollectionConfirmed writes both the preference and
 * AppConfigHolder.dataCollectionConfirmed, the flag CrashReportHelper.initCrashReport checks, and
 * recordInstallTime calls it on provisioned devices. updateEnglishOnlyState compares a fresh
 * result with the cached one and reloads the keyboard when they differ. The close helpers report
 * IOExceptions instead of throwing them.
 */
package com.brirevel.kb.util;

import android.content.Intent;
import android.text.TextUtils;

import app.sync.SyncUtils;
import app.App;
import app.AppConfigHolder;
import com.brirevel.kb.common.SkinGlobalReceiver;
import com.brirevel.kb.common.statistic.EventLogger;
import config.AppConfig2;
import subtype.AreaCollection;
import subtype.ImeInfo;
import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.LatinIME;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import provision.DeviceProvisionChecker;
import report.ErrorReporter;
import app.privacy2.TranslateManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppStateUtils2 {
    /**
     * Null until the first updateEnglishOnlyState call. That call therefore always rebuilds the
     * keyboard.
     */
    public static volatile AtomicBoolean englishOnlyCache;
    /**
     * On a provisioned device, data collection is confirmed automatically. Install time is written
     * only once: when it is unset (0) on a fresh install (previous version code 0) and reporting is
     * enabled.
     */
    public static void recordInstallTime() {
        boolean deviceProvisioned = DeviceProvisionChecker.isDeviceProvisioned();
        // Consent is written only when not already stored, so repeated calls do not recreate the
        // sync account or resend the broadcasts.
        boolean hasConfirmedDataCollection = hasConfirmedDataCollection();
        if (deviceProvisioned && !hasConfirmedDataCollection) {
            setDataCollectionConfirmed(true);
        }
        if (deviceProvisioned && HttpClient.isReportEnabled()) {
            long installedTime = PrefUtils.getLong(0L, App.getInstance(), "key_installed_time_v2");
            // Example: a fresh install (previous version code 0) with no stored time saves the
            // current time; after an upgrade the previous version code is non-zero, so the value
            // stays 0.
            if (installedTime == 0L && App.getInstance().getPrevVersionCode() == 0) {
                PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_installed_time_v2");
            }
        }
    }

    /**
     * Null is ignored; an IOException from close is reported and printed but never rethrown, so
     * this can run in a finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/common/util/CloseUtil", "close", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same behaviour as closeQuietly, for a ZipFile.
     */
    public static void closeZipQuietly(ZipFile closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/common/util/CloseUtil", "close", e);
                e.printStackTrace();
            }
        }
    }

    public static boolean hasConfirmedDataCollection() {
        return PrefUtils.getBoolean(App.getInstance(), "key_data_collection_dialog_has_confirm", false);
    }

    /**
     * Turning the switch off also disables TranslateManager first; turning it on does not
     * re-enable it. Either way the preference is written and the change is logged with its scene.
     */
    public static void setShareStatus(App app, String scene, boolean onOff) {
        if (!onOff) {
            TranslateManager.INSTANCE.disable();
        }
        PrefUtils.putBoolean(app, "key_share_status_enabled", onOff);
        statShareData(scene, onOff);
    }

    public static void setDataCollectionConfirmed(boolean confirmed) {
        PrefUtils.putBoolean(App.getInstance(), "key_data_collection_dialog_has_confirm", confirmed);
        AppConfigHolder.dataCollectionConfirmed = confirmed;
        // Only confirming creates the sync account, but the main process sends both
        // boot-guide-finish broadcasts on revocation too.
        if (confirmed) {
            SyncUtils.createSyncAccount(App.getInstance());
        }
        if (App.getInstance().isMainProcess()) {
            SkinGlobalReceiver.broadcastSkinAction(App.getInstance(), "com.brirevel.kb.common.SkinGlobalReceiver.ACTION_BOOT_GUIDE_FINISH", null, null);
            App instance = App.getInstance();
            if (instance != null) {
                Intent pushIntent = new Intent("com.brirevel.kb.common.PushGlobalReceiver.ACTION_BOOT_GUIDE_FINISH");
                pushIntent.setPackage(instance.getPackageName());
                instance.sendBroadcast(pushIntent);
            }
        }
    }

    /**
     * Logs event 201154 with a body such as {"switch":"off","from":scene}; a JSON error is
     * reported and logged, not thrown.
     */
    public static void statShareData(String scene, boolean onOff) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("switch", onOff ? "on" : "off");
            jSONObject.put("from", scene);
            EventLogger.logEvent(201154, jSONObject.toString());
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/util/ShareDataUtils", "staticShareData", e);
            DebugConfig.log(e);
        }
    }

    /**
     * The result is false while the feature switch is off. In multi-language mode with an area
     * collection, any one locale among en_US, en_GB and en_IN makes it true; otherwise only the
     * IME's own locale tag is tested.
     */
    public static void updateEnglishOnlyState() {
        boolean isEnglishOnly = false;
        if (FeatureSwitchUtils.isEnabled(App.getInstance())) {
            ImeInfo info = AppConfig2.getImeInfo();
            AreaCollection areaCollection = AppConfig2.getAreaCollection(info);
            if (AppConfig2.isMultiLanguage(info) && areaCollection != null) {
                for (int index = 0; index < areaCollection.getLocales().length; index++) {
                    if (TextUtils.equals(areaCollection.getLocales()[index], "en_US") || TextUtils.equals(areaCollection.getLocales()[index], "en_GB") || TextUtils.equals(areaCollection.getLocales()[index], "en_IN")) {
                        // Example: a collection of fr_FR and en_GB stops at index 1 with true.
                        isEnglishOnly = true;
                        break;
                    }
                }
            } else if (TextUtils.equals(info.localeTag, "en_US") || TextUtils.equals(info.localeTag, "en_GB") || TextUtils.equals(info.localeTag, "en_IN")) {
                // Example: a single-language IME tagged en_IN also gives true.
                isEnglishOnly = true;
            }
        }
        AtomicBoolean old = new AtomicBoolean(isEnglishOnly);
        // The keyboard is rebuilt only on the first call or when the value changes. The
        // cached object is replaced, never mutated.
        if (englishOnlyCache == null || old.get() != englishOnlyCache.get()) {
            // With no IME instance the reload is skipped, yet the cache is still replaced, so a
            // later call with the same value does not reload.
            LatinIME ime = InputViewSwitcher.instance.ime;
            if (ime != null) {
                ime.reloadKeyboard();
            }
            englishOnlyCache = old;
        }
    }
}
