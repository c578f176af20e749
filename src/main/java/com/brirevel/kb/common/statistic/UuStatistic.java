/*
 * Collects app, device, attribution and A/B details into one JSON object, compresses it and posts
 * it to the configured statistics server. checkAndSend is the entry point: it screens each call on
 * network state and on the stored "uu_extra" string, then hands sendUuData to
 * StatisticManager.config.executor. sendUuData reads StatisticManager.config after
 * StatisticManager.awaitConfig. A successful post can clear "uu_extra", and that decides whether
 * later calls that are not the first callback send anything.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.net.HttpClient;
import app.prefs.process.DasPrefs;
import app.prefs.process.PrefUtils;
import app.util.CloudSwitchHelper;
import app.util.CountryDetector;
import app.util.FeatureSwitchChecker;
import app.message.GaidProvider;
import app.message.MessageBridge;
import codec.ByteCompressor;
import cps.CpsEligibility;
import com.config.CommonFlavorConfig;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.SystemProperties;
import keys.PrefKeys;
import router.AppRouterHolder;
import service.ServiceLocator;
import support.os.UserUnlockChecker;
import report.ErrorReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class UuStatistic {
    public static void checkAndSend(Context context, final boolean firstCallback) {
        if (!HttpClient.isNetworkAvailable(context)) {
            return;
        }
        boolean initialized = StatisticManager.initialized;
        // The stored extra is read here, on the calling thread, and the value captured by the
        // Runnable is what gets sent, even if the preference changes before the task runs.
        final String extra = DasPrefs.getString(context, "DasPreferences", "uu_extra", "");
        // Non-first calls are dropped unless an extra is pending, so with firstCallback false and
        // no stored extra nothing is queued.
        if (!firstCallback && TextUtils.isEmpty(extra)) {
            return;
        }
        StatisticManager.config.executor.execute(new Runnable() {
            @Override
            public final void run() {
                String uuExtra = extra;
                Context appContext = context;
                // The first-callback flag is cleared only after a successful post, so a failed
                // first send leaves it set for a later attempt.
                if (UuStatistic.sendUuData(appContext, uuExtra) && firstCallback) {
                    PrefUtils.putBoolean(appContext, "key_appsflyer_first_callback_uu", false);
                }
            }
        });
    }

    /**
     * Returns true only when HttpClient.post succeeds. A failure while building the JSON is
     * reported but does not stop the post: the fields put before the exception are still sent.
     */
    public static boolean sendUuData(Context context, String extra) {
        StatisticManager.awaitConfig();
        StatisticConfig statisticConfig = StatisticManager.config;
        JSONObject json = new JSONObject();
        boolean sent = false;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            // The timestamp is always rendered in Asia/Shanghai time in the yyyy_MM_dd_HH_mm_ss
            // pattern, whatever the device time zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            json.putOpt("Tm", simpleDateFormat.format(new Date()));
            json.putOpt("Referrer", StatisticManager.getReferrer(context));
            json.putOpt("GUID", statisticConfig.deviceId);
            ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getClass();
            // value starts as the empty string so that Gaid is empty when
            // CpsEligibility.isEligible is false, and it is reused below for ptoken and ModelName.
            String value = "";
            json.putOpt("Gaid", CpsEligibility.isEligible() ? GaidProvider.getGaid(context) : value);
            json.putOpt("SugVersion", (String) GaidProvider.getArg(0, MessageBridge.sender.sendMessage("minovik_order_get_version", null)));
            json.putOpt("SugChannel", (String) GaidProvider.getArg(0, MessageBridge.sender.sendMessage("minovik_order_get_channel", null)));
            json.putOpt("ProName", statisticConfig.appKey);
            json.putOpt("Packet", statisticConfig.package_name);
            json.putOpt("Ver", statisticConfig.appVersion);
            json.putOpt("Cha", statisticConfig.channel);
            json.putOpt("ChannelNew", statisticConfig.channelId);
            json.putOpt("OsVersion", Build.VERSION.RELEASE);
            json.putOpt("SDKVersion", String.valueOf(Build.VERSION.SDK_INT));
            json.putOpt("Brand", Build.BRAND);
            json.putOpt("Model", Build.MODEL);
            json.putOpt("Locale", Locale.getDefault().toString());
            json.putOpt("AppsflyerReferrer", StatisticManager.getAppsflyerReferrer(context));
            json.putOpt("AppsflyerCampaign", StatisticManager.getAppsflyerCampaign(context));
            // A non-empty token from the config wins. Otherwise the token stored in preferences is
            // used.
            String pastaToken = statisticConfig.pasta_token;
            if (!TextUtils.isEmpty(pastaToken)) {
                value = pastaToken;
            } else {
                value = PrefUtils.getToken(context);
            }
            json.putOpt("ptoken", value);
            json.putOpt("Region", CountryDetector.getCountry(context));
            json.putOpt("MiuiVersion", Build.VERSION.INCREMENTAL);
            json.putOpt("OpenFullScreen", CloudSwitchHelper.isFullScreenOpen(context));
            json.putOpt("Is_Device_Locked", !UserUnlockChecker.isUserUnlocked(context));
            // With MODEL_NAME_METHOD on, ro.product.marketname is used when it is non-empty.
            // Otherwise ro.product.odm.model is used, which defaults to "unknown".
            if (CommonFlavorConfig.MODEL_NAME_METHOD) {
                value = TextUtils.isEmpty(SystemProperties.get("ro.product.marketname", "")) ? SystemProperties.get("ro.product.odm.model", "unknown") : SystemProperties.get("ro.product.marketname", "unknown");
            } else {
                value = Build.MODEL;
            }
            json.putOpt("ModelName", value);
            json.putOpt("InstalledTime", PrefUtils.getLong(0L, context, "key_installed_time"));
            json.putOpt("Device_Provisioned", PrefUtils.getBoolean(context, "key_device_provisioned", false));
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Height comes first, so a 1080x2400 portrait screen is sent as "2400*1080".
            json.putOpt("Screen", displayMetrics.heightPixels + "*" + displayMetrics.widthPixels);
            // The Extra key is left out entirely when no extra is pending.
            if (!TextUtils.isEmpty(extra)) {
                json.putOpt("Extra", extra);
            }
            String abPrefName = PrefKeys.prefName;
            json.put("abGroup", PrefUtils.getString(context, abPrefName, "AbKey_ALL_KeyEnd", ""));
            boolean blockedByPullUp = PrefUtils.getBoolean(context, "key_gp_sug_block_by_pull_frequency", false);
            String blockedScene = PrefUtils.getString(context, abPrefName, "key_gp_sug_block_scene", "");
            json.put("IsBlockedByPullUp", String.valueOf(blockedByPullUp));
            json.put("BlockedScene", blockedScene);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/UUStatistic", "sendUu", e);
            if (DebugConfig.DEBUG) {
                e.getMessage();
            }
        }
        if (statisticConfig.enabled) {
            json.toString();
        }
        // The whole JSON text is compressed with ByteCompressor before posting.
        if (HttpClient.post(statisticConfig.serverUrl, ByteCompressor.compress(json.toString().getBytes()))) {
            // uu_extra is cleared only when the "push" switch is on. Otherwise the same extra is
            // resent on each later call.
            if (FeatureSwitchChecker.isEnabled(context, "push")) {
                DasPrefs.putString(context, "DasPreferences", "uu_extra", "", false);
            }
            sent = true;
        }
        return sent;
    }
}
