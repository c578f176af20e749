/*
 * Handles broadcasts sent within this app. The push action parses the "params" extra as JSON, runs
 * the registered operation for its "type" and passes every message to MinovikEntry. It then
 * applies that type's own setting: the prediction pref, report switches via PushExtraRunnable, the
 * cloud input switch via SaveSwitchInfoTask, or the emoji search switch. The upload action submits
 * an UploadLogTask. broadcastParams and broadcastWithExtra build the push intent, optionally
 * carrying the SwitchConfig that the gdpr_switch_status type reads back as "extra".
 */
package com.brirevel.kb.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.App;

import operation.OperationHandler;
import operation.OperationRegistry;
import operation.OperationRunnable;

import app.prefs.process.CountPrefs;
import app.prefs.process.PrefUtils;

import config.SwitchConfig;
import app.util.TaskExecutor;

import com.config.LatinFlavorConfig;

import com.brirevel.kb.cloudinput.SaveSwitchInfoTask;
import com.brirevel.kb.util.DebugConfig;
import com.minovik.MinovikEntry;

import appcontext.AppContextHolder;

import emoji.EmojiSearchConfig;

import org.json.JSONObject;

import java.util.HashMap;

import report.ErrorReporter;

public class KeyboardGlobalReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String actionType = intent.getAction();
        String params = null;
        try {
            // params stays null if reading the extra throws; the error is reported and handling
            // continues.
            params = intent.getStringExtra("params");
        } catch (Exception e) {
            ErrorReporter.reportError("com/brirevel/kb/common/KeyboardGlobalReceiver", "onReceive", e);
            DebugConfig.logException(e);
        }
        switch (actionType) {
            case "com.brirevel.kb.common.KeyboardGlobalReceiver.push":
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String type = jsonObject.optString("type");
                    if (type != null) {
                        // Only types with a registered handler get an OperationRunnable on the
                        // task executor.
                        if (OperationRegistry.handlers.get(type) != null) {
                            TaskExecutor.executeTask(new OperationRunnable(type, jsonObject), false);
                        }
                    } else {
                        HashMap<String, OperationHandler> handlers = OperationRegistry.handlers;
                    }
                    MinovikEntry.get().onReceiveServerMsg(type, jsonObject);

                    String pwtype = jsonObject.optString("type");
                    switch (pwtype) {
                        case "predict":
                            // optBoolean gives false when "open" is missing, so the predict switch
                            // is then stored as off.
                            final boolean enabled = jsonObject.optBoolean("open");
                            CountPrefs.putBoolean(App.getInstance(), "key_use_whole_and_delete_predict", enabled);
                            break;
                        case "gdpr_switch_status":
                            TaskExecutor.executeTask(new PushExtraRunnable(intent), false);
                            break;
                        case "cloud_input_prediction":
                            final String switchInfo = jsonObject.optString("data");
                            TaskExecutor.submit(new SaveSwitchInfoTask(switchInfo));
                            break;
                        case "emoji_search_switch":
                            // Only the exact string "on" enables search. The flag is then read
                            // back from the preference, with the flavor's local switch as the
                            // default.
                            boolean search_open = "on".equals(jsonObject.optString("switch"));
                            PrefUtils.putBoolean(App.getInstance(), "key_emoji_search_switch", search_open);
                            EmojiSearchConfig.enabled = PrefUtils.getBoolean(AppContextHolder.getContext(), "key_emoji_search_switch", LatinFlavorConfig.EMOJI_SEARCH_LOCAL_SWITCH);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError("com/brirevel/kb/common/KeyboardGlobalReceiver", "onReceive", e);
                }
                break;
            case "preff.action.upload.log":
                TaskExecutor.submit(new UploadLogTask(context));
                break;
        }
    }

    public static void broadcastParams(Context context, String params) {
        broadcastWithExtra(context, params, null);
    }

    public static void broadcastWithExtra(Context context, String params, SwitchConfig diskData) {
        if (context != null) {
            Intent intent = new Intent("com.brirevel.kb.common.KeyboardGlobalReceiver.push");
            intent.putExtra("params", params);
            if (diskData != null) {
                intent.putExtra("extra", diskData);
            }
            // Restricting the intent to this package keeps the broadcast inside the app; a null
            // context sends nothing.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

}
