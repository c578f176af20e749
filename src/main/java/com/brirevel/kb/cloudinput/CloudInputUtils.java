/*
 * Decides whether cloud input may run, combining local switches with a server-supplied status
 * record. Results are kept in static fields. Share status, the next_word_prediction preference and
 * the local switch are read once and reused until their fields are reset. serverStatusInfo is
 * parsed from a stored JSON string and reassigned by each check that reads it. shouldUseCloudInput
 * chains the checks, and the other methods are its building blocks.
 */
package com.brirevel.kb.cloudinput;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevel.kb.annotations.NoProguard;

import app.net.HttpClient;
import app.prefs.process.PrefUtils;

import java.io.Serializable;
import java.util.List;

import ime.ImeHolder;

import app.AppConfigHolder;

import config.AppConfig2;

import service.ServiceLocator;
import share.DefaultShareStatus;
import router.AppRouterHolder;
import experiment.ExperimentManager;
import app.mmkv.MmkvSwitch;
import keys.PrefKeys;
import app.candidate.control.InputViewSwitcher;
import report.ErrorReporter;

public final class CloudInputUtils {
    /**
     * null means the value has not been read yet; the getters fill these Booleans lazily.
     */
    public static Boolean shareStatusEnabled;
    public static CloudInputServerStatusInfo serverStatusInfo;
    public static Boolean localSwitch;
    public static Boolean nextWordPrediction;

    /**
     * Checks run in this order: suggestions enabled, share status, next_word_prediction (default
     * true), local switch, and server status. Only after those come network, package and language.
     * If DefaultShareStatus.isDefault() is false, the package list is not consulted.
     */
    public static boolean shouldUseCloudInput() {
        if (!ImeHolder.isSuggestionEnabled()) {
            return false;
        }
        if (!isShareStatusEnabled()) {
            return false;
        }
        if (nextWordPrediction == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConfigHolder.getApplication());
            nextWordPrediction = sharedPreferences.getBoolean("next_word_prediction", true);
        }
        if (nextWordPrediction && isLocalCloudInputEnabled() && isServerStatusOn()) {
            serverStatusInfo = getServerStatusInfo();
            // A missing record gives network 0. A server value of 5 passes on any network type;
            // any other value must equal HttpClient.getNetworkType.
            int serverNetwork = serverStatusInfo != null ? serverStatusInfo.network : 0;
            int netType = HttpClient.getNetworkType(AppConfigHolder.getApplication());
            return (serverNetwork == netType || serverNetwork == 5) && (!DefaultShareStatus.isDefault() || isPackageSupported()) && isKbdLangSupported();
        }
        return false;
    }

    public static boolean isServerStatusOn() {
        serverStatusInfo = getServerStatusInfo();
        // The status must be exactly "on"; a missing record counts as off.
        return serverStatusInfo != null ? "on".equals(serverStatusInfo.status) : false;
    }

    public static boolean isKbdLangSupported() {
        // An empty keyboard id fails at once. Otherwise the id must equal one kbd_lang entry
        // exactly, and a null or empty list supports nothing.
        String kbLang = AppConfig2.getImeInfo().id;
        if (TextUtils.isEmpty(kbLang)) {
            return false;
        }
        boolean isSupport = false;
        serverStatusInfo = getServerStatusInfo();
        List<String> kbdLangs = null;
        if (serverStatusInfo != null) {
            kbdLangs = serverStatusInfo.kbd_lang;
        }
        if (kbdLangs != null && !kbdLangs.isEmpty()) {
            for (int j = 0; j < kbdLangs.size(); j++) {
                String serverLang = kbdLangs.get(j);
                if (kbLang.equals(serverLang)) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    public static boolean isPackageSupported() {
        List<String> list = null;
        // Supported only when the current editor's package name is non-empty and appears in the
        // server's packages list.
        String currentPackageName = InputViewSwitcher.instance.getCurrentPackageName();
        if (TextUtils.isEmpty(currentPackageName)) {
            return false;
        }
        boolean isSupport = false;
        serverStatusInfo = getServerStatusInfo();
        if (serverStatusInfo != null) {
            list = serverStatusInfo.packages;
        }
        if (list != null && list.contains(currentPackageName)) {
            isSupport = true;
        }
        return isSupport;
    }

    public static boolean isShareStatusEnabled() {
        // Read once, with DefaultShareStatus.isDefault() as the default when the key was never
        // written. A later write to the key, such as PreffApp's upgrade step, is not seen until
        // this field is reset.
        if (shareStatusEnabled == null) {
            ServiceLocator skinProvider = ServiceLocator.getInstance();
            AppRouterHolder appRouterHolder = (AppRouterHolder) skinProvider.skinProvider;
            shareStatusEnabled = PrefUtils.getBoolean(
                    AppConfigHolder.getApplication(), "key_share_status_enabled", DefaultShareStatus.isDefault());
        }
        return shareStatusEnabled;
    }

    public static boolean isLocalCloudInputEnabled() {
        // The stored preference, default false, is replaced by the experiment value for the same
        // key only when experiments are on and MmkvSwitch.mmkvEnabled is set.
        if (localSwitch == null) {
            localSwitch = PrefUtils.getBoolean(
                    AppConfigHolder.getApplication(), "key_local_cloud_input_switch", false);
            if (ExperimentManager.isExperimentOn() && MmkvSwitch.mmkvEnabled) {
                localSwitch = ExperimentManager.getValue("key_local_cloud_input_switch", localSwitch);
            }
        }
        return localSwitch;
    }

    /**
     * Re-reads the switch unconditionally under the same rules as isLocalCloudInputEnabled,
     * replacing the cached value.
     */
    public static void refreshLocalSwitch() {
        localSwitch = PrefUtils.getBoolean(
                AppConfigHolder.getApplication(), "key_local_cloud_input_switch", false);
        if (ExperimentManager.isExperimentOn() && MmkvSwitch.mmkvEnabled) {
            localSwitch = ExperimentManager.getValue("key_local_cloud_input_switch", localSwitch);
        }
    }

    public static CloudInputServerStatusInfo getServerStatusInfo() {
        // When the stored string is empty the field stays null, so the preference is read again on
        // each call until a record exists.
        if (serverStatusInfo == null) {
            String cloudInfo = PrefUtils.getString(
                    AppConfigHolder.getApplication(), PrefKeys.MAIN_PREF, "key_server_cloud_input_switch_info", "");
            parseServerStatus(cloudInfo);
        }
        return serverStatusInfo;
    }

    public static void parseServerStatus(String cloudInfo) {
        // A parse exception is reported and leaves the previous serverStatusInfo in place, while
        // an empty string clears it.
        if (!TextUtils.isEmpty(cloudInfo)) {
            try {
                Gson gson = new Gson();
                serverStatusInfo = gson.fromJson(cloudInfo, CloudInputServerStatusInfo.class);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/cloudinput/CloudInputUtils", "updateServerCloudInputInfo",
                        e);
                e.printStackTrace();
            }
        } else {
            serverStatusInfo = null;
        }
    }

    @NoProguard
    public static class CloudInputServerStatusInfo implements Serializable {
        public String status;
        public int network;
        public List<String> kbd_lang;
        public List<String> packages;
    }
}
