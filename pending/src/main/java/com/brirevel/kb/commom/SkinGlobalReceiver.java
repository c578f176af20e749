/*
 * Routes in-package broadcasts by action. A push with JSON "params" goes to PushDispatcher, and
 * "gdpr_switch_status" is also handed to CloudInputUtils on a worker thread. A boot-guide-finish
 * action passes AppState's ready flag to applyReady, a region change refreshes the locale, and a
 * theme update reloads ThemeManager's three theme fields from preferences. broadcastWithExtra
 * builds intents with the same "params" and "extra" keys that onReceive reads.
 */
package com.brirevel.kb.commom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevel.kb.cloudinput.CloudInputUtils;

import core.app.global.AppCore;
import base.startup.guide.AppState;
import app.AppContext;
import base.keyboard.common.prefs.PrefHelper;
import base.keyboard.common.theme.ThemeDefaults;
import app.theme.ThemeManager;
import base.keyboard.common.util.push.PushDispatcher;
import base.keyboard.common.util.common.CloudInputData;
import locale.LocaleUtils;
import base.keyboard.common.util.common.TaskPool;

import java.io.Serializable;

import org.json.JSONObject;

public class SkinGlobalReceiver extends BroadcastReceiver {
    //推送
    private static final String ACTION_PUSH = "com.brirevel.kb.commom.SkinGlobalReceiver.push";
    private static final String ACTION_BOOT_GUIDE_FINISH = "com.brirevel.kb.commom.SkinGlobalReceiver.ACTION_BOOT_GUIDE_FINISH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String params = intent.getStringExtra("params");
        switch (action) {
            case ACTION_PUSH:
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // optString gives "" when "type" is missing, so "" is dispatched and no local
                    // case matches.
                    String operationType = jsonObject.optString("type");
                    //分发至各个module
                    PushDispatcher.dispatch(operationType, jsonObject);
                    switch (operationType) {
                        case "gdpr_switch_status":
                            TaskPool.worker.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The serializable extra is read on the worker thread. A
                                        // wrong type or failure is only logged.
                                        CloudInputData cloudInputData = (CloudInputData) intent.getSerializableExtra("extra");
                                        CloudInputUtils.onGdprSwitchChanged(cloudInputData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, false);
                            break;
                    }
                } catch (Exception e) {
                }
                break;

            case ACTION_BOOT_GUIDE_FINISH:
                // Feeds the current ready flag from AppState.isReady back into applyReady.
                AppState.applyReady(AppState.isReady());
                break;

            case "com.brirevel.region_changed":
                LocaleUtils.update(AppContext.get());
                break;

            case "preff.action.update.theme":
                // Re-reads all three fields from preferences written elsewhere. The defaults are
                // null for the previous theme, ThemeDefaults for the current id and 1 for the
                // type.
                ThemeManager.getInstance().preThemeId = PrefHelper.getString(AppCore.context, "key_pre_theme_id", null);
                ThemeManager.getInstance().currentThemeId = PrefHelper.getString(AppCore.context, "key_current_theme_id", ThemeDefaults.getDefaultThemeId());
                ThemeManager.getInstance().currentThemeType = PrefHelper.getInt(AppCore.context, "key_current_theme_type", 1);
                //从值里面再取一次值，便于查看最新的主题信息
                break;

            default:
                break;
        }
    }

    /**
     * Same contract as the helper in KeyboardGlobalReceiver: no-op on null context, same-package
     * delivery, and "extra" only when non-null.
     */
    public static void broadcastWithExtra(Context context, String action, String params, Serializable extra) {
        if(context != null) {
            Intent intent = new Intent(action);
            intent.putExtra("params", params);
            if (extra != null) {
                intent.putExtra("extra", extra);
            }
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
