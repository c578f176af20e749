/*
 * Receives in-package broadcasts that carry a JSON string in the "params" extra and parses it.
 * Every push goes to PushDispatcher by its "type" first, and a few types are then also handled
 * here: a prediction preference write, a GDPR update for cloud input run on a worker thread, a
 * cloud prediction message on MessageBus, and the emoji search switch. broadcastParams and
 * broadcastWithExtra build intents that onReceive reads, using the same action and the same extra
 * keys.
 */
package com.brirevel.kb.commom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.config.LatinFlavorConfig;
import com.brirevel.kb.cloudinput.CloudInputUtils;

import app.AppContext;
import base.keyboard.common.cloud.CloudInputMessage;
import base.keyboard.common.emoji.EmojiConfig;
import base.keyboard.common.prefs.PrefHelper;
import base.keyboard.common.prefs.PrefWriter;
import base.keyboard.common.util.common.CloudInputData;
import base.keyboard.common.util.common.TaskPool;
import base.keyboard.common.util.push.PushDispatcher;
import base.messaging.bus.impl.common.event.MessageBus;
import base.runtime.ContextProvider;
import support.config.flags.ConfigFlags;

import java.io.Serializable;

import org.json.JSONObject;

public class KeyboardGlobalReceiver extends BroadcastReceiver {
    //推送
    public static final String ACTION_PUSH = "com.brirevel.kb.commom.KeyboardGlobalReceiver.push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String params = intent.getStringExtra("params");
        // A null action makes this String switch throw. Only ACTION_PUSH is handled, and any other
        // action passes through with no effect.
        switch (action) {
            case ACTION_PUSH:
                try {
                    // If params is not valid JSON, this throws and the empty catch below drops the
                    // message, so neither dispatch nor the local cases run.
                    JSONObject jsonObject = new JSONObject(params);
                    //分发至各个module
                    PushDispatcher.dispatch(jsonObject.optString("type"), jsonObject);
                    switch (jsonObject.optString("type")) {
                        //全场景联想开关状态下发
                        case "predict":
                            // optBoolean yields false when "open" is absent, so a message without
                            // it turns the preference off.
                            boolean open = jsonObject.optBoolean("open");
                            boolean configEnabled = ConfigFlags.enabled;
                            PrefWriter.putBoolean(AppContext.get(), "key_use_whole_and_delete_predict", open);
                            break;

                        case "gdpr_switch_status":
                            // The runnable captures the intent and reads its "extra" on the worker
                            // thread, not in onReceive.
                            TaskPool.worker.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A non-CloudInputData extra raises ClassCastException,
                                        // which is logged. A missing extra passes null on.
                                        CloudInputData cloudInputData = (CloudInputData) intent.getSerializableExtra("extra");
                                        CloudInputUtils.onGdprSwitchChanged(cloudInputData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, false);
                            break;

                        case "cloud_input_prediction":
                            String data = jsonObject.optString("data");
                            MessageBus.post(new CloudInputMessage(data));
                            break;

                        case "emoji_search_switch":
                            // Only the exact lowercase "on" enables the switch. "ON", "off" or a
                            // missing field all store false.
                            boolean result = "on".equals(jsonObject.optString("switch"));
                            boolean configEnabledForEmoji = ConfigFlags.enabled;
                            PrefHelper.putBoolean(AppContext.get(), "key_emoji_search_switch", result);
                            // Reads the value just written back into the in-memory flag. The
                            // LatinFlavorConfig default applies only when the key is absent.
                            EmojiConfig.emojiSearchSwitch = PrefHelper.getBoolean(ContextProvider.get(), "key_emoji_search_switch", LatinFlavorConfig.EMOJI_SEARCH_LOCAL_SWITCH);
                            break;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    public static void broadcastParams(Context context, String action, String params) {
        broadcastWithExtra(context, action, params, null);
    }

    /**
     * Does nothing when context is null. setPackage limits delivery to receivers in the sender's
     * own package, and "extra" is attached only when non-null, so receivers then read it as null.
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
