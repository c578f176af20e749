/*
 * Routes deep-link URIs to screens. jumpToUri sends http-like schemes to whatever handles
 * ACTION_VIEW, passes "preff" and the brand scheme from EmojiBrandOverrides to jumpByPath, and
 * ignores any other scheme; any exception along the way is reported and swallowed there.
 * jumpByPath picks a target by URI path: a skin or sticker detail built from Base64 JSON, an
 * arbitrary action intent with typed extras, another app or its store page, or the skin index
 * container. Launches go through the App context with FLAG_ACTIVITY_NEW_TASK, since that context
 * is not an activity.
 */
package com.brirevel.kb.skins.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Keep;

import app.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.content.itemdata.StickerItem;
import com.brirevel.kb.skins.detail.SkinDetailActivity;
import com.brirevel.kb.sticker.StickerDetailActivity;
import com.brirevel.kb.util.EmojiBrandOverrides;
import com.brirevel.kb.util.EmojiPaths;

import app.candidate.control.InputViewSwitcher;

import java.lang.reflect.Type;
import java.util.List;

import report.ErrorReporter;

public final class SchemeJump {

    public static void jumpToUri(Uri data) {
        if (data == null) {
            return;
        }
        try {
            // startsWith matches both "http" and "https".
            if (data.getScheme().startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            } else if (data.getScheme().equals("preff") ||
                    data.getScheme().equals(EmojiBrandOverrides.getScheme())) {
                jumpByPath(data);
            } else {
                data.toString();
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/util/SchemeJump", "jump", e);
            e.printStackTrace();
        }
    }

    /**
     * Has no catch of its own: when called directly, decode, JSON and number-parse errors reach
     * the caller, while through jumpToUri they are reported. Unknown paths do nothing.
     */
    public static void jumpByPath(Uri data) {
        Intent intent = new Intent();
        String path = data.getPath();
        switch (path) {
            case "/skin": {
                String item = data.getQueryParameter("item");
                // The item parameter holds Base64 of a SkinItem's JSON. The parsed item has its
                // source forced to "banner" and is re-serialised for the detail screen.
                String newItem = new String(Base64.decode(item, Base64.DEFAULT));
                SkinItem skinItem = new Gson().fromJson(newItem, SkinItem.class);
                skinItem.source = "banner";
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(App.getInstance(), SkinDetailActivity.class);
                intent.putExtra("skin_bean", new Gson().toJson(skinItem));
                intent.putExtra("skin_from", data.getQueryParameter("from"));
                App.getInstance().startActivity(intent);
                EventLogger.logEvent(201246, "banner");
                break;
            }
            case "/action": {
                String action = data.getQueryParameter("action");
                String params = data.getQueryParameter("params");
                String pkgName = data.getQueryParameter("pkgName");
                // SELF_PACKAGE_ALIAS stands for this app, so the target package becomes its real
                // package name.
                if (TextUtils.equals(pkgName, EmojiPaths.SELF_PACKAGE_ALIAS)) {
                    pkgName = App.getInstance().getPackageName();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(action);
                // params is a JSON list of key/value/type objects, and each becomes a typed extra:
                // [{"key":"n","value":"5","type":"int"}] adds int extra n = 5. Through putAll, a
                // later entry with the same key overwrites an earlier one.
                if (!TextUtils.isEmpty(params)) {
                    Type listType = new TypeToken<List<IntentParam>>() {
                    }.getType();
                    List<IntentParam> intentParams = new Gson().fromJson(params, listType);
                    Bundle paramBundles = new Bundle();
                    for (IntentParam intentParam : intentParams) {
                        paramBundles.putAll(IntentParam.toBundle(intentParam));
                    }
                    intent.putExtras(paramBundles);
                }
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.setPackage(pkgName);
                }
                // The intent starts only if some activity resolves it, so an unknown action or
                // package is dropped silently instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(App.getInstance().getPackageManager()) != null)
                    App.getInstance().startActivity(intent);
                break;
            }
            case "/app": {
                String pkgName = data.getQueryParameter("pkgName");
                if (TextUtils.equals(pkgName, EmojiPaths.SELF_PACKAGE_ALIAS)) {
                    pkgName = App.getInstance().getPackageName();
                }
                String nofound = data.getQueryParameter("nofound");
                String referrers = data.getQueryParameter("referrer");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(pkgName);
                // This intent carries only a package; when it resolves, the app is opened through
                // its own launch intent instead.
                if (intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                    intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(pkgName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().startActivity(intent);
                } else if (TextUtils.isEmpty(nofound) || nofound.equals("gp")) {
                    String referrersValue = referrers == null ? "" : referrers;
                    String referrer = "id=" + pkgName + "&referrer=" + referrersValue;
                    data.toString();
                    Uri uri = Uri.parse("market://details?" + referrer);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The store package is tried first; if nothing there resolves, the package is
                    // cleared so any handler of the market URI can take it.
                    if (intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                        App.getInstance().startActivity(intent);
                    } else {
                        intent.setPackage(null);
                        if (intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                            App.getInstance().startActivity(intent);
                        }
                    }
                }
                break;
            }
            case "/sticker": {
                String item = data.getQueryParameter("item");
                String newItem = new String(Base64.decode(item, Base64.DEFAULT));
                StickerItem stickerItem = new Gson().fromJson(newItem, StickerItem.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(App.getInstance(), StickerDetailActivity.class);
                intent.putExtra("extra_entry_type", -2);
                intent.putExtra("data", new Gson().toJson(stickerItem));
                intent.putExtra("intent_from", data.getQueryParameter("from"));

                Intent listIntent = new Intent(App.getInstance(), SkinIndexActivity.class);
                listIntent.putExtra("extra_entry_type", -2);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Started together so SkinIndexActivity sits under StickerDetailActivity, and
                // pressing back on the detail returns to the index.
                Intent[] openIntents = new Intent[]{listIntent, intent};
                App.getInstance().startActivities(openIntents);
                break;
            }
            case "/container": {
                intent.setClass(App.getInstance(), SkinIndexActivity.class);
                intent.putExtra("extra_entry_type", 1009);
                intent.putExtra("extra_from", data.getQueryParameter("from"));
                LatinIME ime = InputViewSwitcher.instance.latinIme;
                if (ime != null) {
                    // extra_input_type is "skin_type" only when the editor being served belongs to
                    // this app. When no input method service is running, or the editor belongs to
                    // another app, it is "keyboard_type".
                    EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
                    String currPackageName = editorInfo.packageName;
                    if (currPackageName.equals(ime.getPackageName())) {
                        intent.putExtra("extra_input_type", "skin_type");
                    } else {
                        intent.putExtra("extra_input_type", "keyboard_type");
                    }
                } else {
                    intent.putExtra("extra_input_type", "keyboard_type");
                }
                // CLEAR_TASK with NEW_TASK starts the container in a fresh task, dropping whatever
                // that task held.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getInstance().startActivity(intent);

                break;
            }
        }
    }

    /**
     * Instances come only from Gson parsing of the params JSON; the private constructor stops
     * other code from building one.
     */
    @Keep
    public static class IntentParam {

        String key;
        String value;
        String type;

        private IntentParam() {
        }

        public static Bundle toBundle(IntentParam param) {
            return param.convertByType();
        }

        private Bundle convertByType() {
            Bundle bundle = new Bundle();
            // The type string picks the put method, and an unknown type yields an empty Bundle, so
            // that entry adds nothing. Bad numbers throw NumberFormatException, while parseBoolean
            // gives false for anything but "true" in any letter case.
            switch (type) {
                case "int":
                    bundle.putInt(key, Integer.parseInt(value));
                    break;
                case "long":
                    bundle.putLong(key, Long.parseLong(value));
                    break;
                case "boolean":
                    bundle.putBoolean(key, Boolean.parseBoolean(value));
                    break;
                case "float":
                    bundle.putFloat(key, Float.parseFloat(value));
                    break;
                case "string":
                    bundle.putString(key, value);
                    break;
                default:
                    break;
            }
            return bundle;
        }
    }
}
