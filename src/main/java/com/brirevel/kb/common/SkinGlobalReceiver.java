/*
 * Handles broadcasts for skin-related actions within this app. A push parses the "params" JSON and
 * runs the registered operation for its type. For gdpr_switch_status it also applies the report
 * switches through SkinPushExtraRunnable, and unlike the keyboard receiver it does not forward to
 * MinovikEntry. Other actions upload logs, store the data collection confirmation, reload cached
 * theme fields from preferences, or recompute the country and region. broadcastSkinAction sends
 * any given action to this package.
 */
package com.brirevel.kb.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.App;

import app.input.GlobalState;

import operation.OperationHandler;
import operation.OperationRegistry;
import operation.OperationRunnable;

import app.prefs.process.PrefUtils;

import app.theme.DefaultTheme;
import app.theme.ThemeManager;

import app.util.CountryDetector;
import config.SwitchConfig;
import app.util.TaskExecutor;

import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.DebugConfig;

import keys.PrefKeys;

import org.json.JSONObject;

import java.util.HashMap;

import report.ErrorReporter;

public class SkinGlobalReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context ccc, final Intent intent) {
        String action = intent.getAction();
        String params = null;
        try {
            // params stays null if this throws; the error is reported and handling continues.
            params = intent.getStringExtra("params");
        } catch (Exception e) {
            ErrorReporter.reportError("com/brirevel/kb/common/SkinGlobalReceiver", "onReceive", e);
            DebugConfig.logException(e);
        }
        switch (action) {
            case "com.brirevel.kb.common.SkinGlobalReceiver.push":
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String type = jsonObject.optString("type");
                    if (type != null) {
                        // Only registered types run, on the task executor.
                        if (OperationRegistry.handlers.get(type) != null) {
                            TaskExecutor.executeTask(new OperationRunnable(type, jsonObject), false);
                        }
                    } else {
                        HashMap<String, OperationHandler> handlers = OperationRegistry.handlers;
                    }
                    switch (type) {
                        case "gdpr_switch_status":
                            TaskExecutor.executeTask(new SkinPushExtraRunnable(intent), false);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError("com/brirevel/kb/common/SkinGlobalReceiver", "onReceive", e);
                }
                break;
            case "preff.action.upload.log":
                TaskExecutor.submit(new SkinUploadLogTask(ccc));
                break;
            case "com.brirevel.kb.common.SkinGlobalReceiver.ACTION_BOOT_GUIDE_FINISH":
                // Stores the confirmation value as hasConfirmedDataCollection currently reports
                // it.
                AppStateUtils2.setDataCollectionConfirmed(AppStateUtils2.hasConfirmedDataCollection());
                break;
            case "preff.action.update.theme": {
                // Reload the stored theme state
                ThemeManager themeManager = ThemeManager.getInstance();
                String defaultName = PrefUtils.DEFAULT_NAME;
                // When nothing is stored, the previous theme id falls back to null, the current id
                // to the default theme id, and the theme type to 1.
                themeManager.preThemeIdCache = PrefUtils.getString(GlobalState.appContext, PrefKeys.PREF_NAME, "key_pre_theme_id", null);
                ThemeManager.getInstance().themeIdCache = PrefUtils.getString(GlobalState.appContext, PrefKeys.PREF_NAME, "key_current_theme_id", DefaultTheme.getDefaultThemeId());
                ThemeManager.getInstance().themeTypeCache = PrefUtils.getInt(1, GlobalState.appContext, PrefKeys.PREF_NAME, "key_current_theme_type");
                break;
            }
            case "com.brirevel.region_changed": {
                App app = App.getInstance();
                // Both cached values are recomputed from the application, so later reads see the
                // new region.
                CountryDetector.cachedCountry = CountryDetector.detectCountry(app, false);
                CountryDetector.region = CountryDetector.detectRegion(app);
                break;
            }
        }
    }

    /**
     * Takes the action from the caller, unlike the keyboard helper, which always sends the push
     * action; a null context sends nothing.
     */
    public static void broadcastSkinAction(Context context, String action, String params, SwitchConfig diskData) {
        if (context != null) {
            Intent intent = new Intent(action);
            intent.putExtra("params", params);
            if (diskData != null) {
                intent.putExtra("extra", diskData);
            }
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
