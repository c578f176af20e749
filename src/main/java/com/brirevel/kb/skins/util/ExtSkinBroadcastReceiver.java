/*
 * Handles broadcasts from external add-on packages that offer a theme, language, sticker or emoji
 * pack. onReceive reads a "type" from the intent's "bundle" extra, checks the fields that type
 * needs, and hands the work to a runnable through TaskExecutor. The sticker, emoji and theme
 * runnables each hold the context weakly and do nothing if it has been collected. Each of them
 * ends by broadcasting "preff_automatic_filter_action_form_extbrapcast" back to the sender's
 * package with a "result" extra. For themes that extra carries an error text, which is empty when
 * the theme was applied or nothing needed doing.
 */
package com.brirevel.kb.skins.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.App;

import com.brirevel.kb.R;
import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.skins.data.SkinDataManager;

import config.AppConfig2;
import subtype.ImeInfo;

import emoji.history.EmojiViewProvider;

import java.lang.ref.WeakReference;

import app.prefs.process.PrefUtils;
import keys.PrefKeys;

import app.emoji.scene.EmojiSceneFactory;

import app.skin.ApkSkin;
import app.skin.ApkSkinInfo;

import app.theme.ThemeManager;

import app.util.TaskExecutor;

public class ExtSkinBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("type");
        // A missing type becomes an empty string because switching on a null String throws; the
        // empty string then lands in the default branch.
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "theme":
            // The default label shares the theme branch, so any unrecognised type is handled as a
            // theme request.
            default: {
                String extPackage = bundle.getString("theme_extpackage");
                String themeName = bundle.getString("theme_id");
                String needUpdate = bundle.getString("theme_name");
                // All three strings must be non-empty. The id comes from "theme_id" and the
                // display name from "theme_name", and they are passed in that order as
                // ThemeApplyRunnable's id and name.
                if (TextUtils.isEmpty(extPackage) || TextUtils.isEmpty(themeName) || TextUtils.isEmpty(needUpdate)) {
                    return;
                }

                if (!extPackage.contains(ApkSkinProvider.THEME_PACKAGE_KEYWORD)) {
                    return;
                }
                // The Handler is created here, on the thread running onReceive, so anything the
                // runnable posts to it runs back on this thread rather than on the executor's.
                TaskExecutor.executeTask(new ThemeApplyRunnable(themeName, needUpdate, extPackage, context, new Handler()), true);
            }
            break;
            case "lang": {
                String extPackage = bundle.getString("lang_extpackage");
                String themeName = bundle.getString("from");
                String needUpdate = bundle.getString("locale");
                // The "from" value is only checked for presence; the runnable receives just the
                // package and the locale.
                if (TextUtils.isEmpty(extPackage) || TextUtils.isEmpty(themeName) || TextUtils.isEmpty(needUpdate)) {
                    return;
                }
                TaskExecutor.executeTask(new LangSwitchRunnable(extPackage, needUpdate, context), false);
            }
            break;
            case "sticker": {
                String extPackage = bundle.getString("sticker_extpackage");
                if (TextUtils.isEmpty(extPackage) || !extPackage.contains(SkinDataManager.STICKER_PACKAGE_KEYWORD)) {
                    return;
                }
                TaskExecutor.executeTask(new StickerResultNotifier(context, extPackage), true);
            }
            break;
            case "emoji": {
                String extPackage = bundle.getString("emoji_extpackage");
                if (TextUtils.isEmpty(extPackage) || !extPackage.contains(SkinDataManager.EMOJI_PACKAGE_KEYWORD)) {
                    return;
                }
                TaskExecutor.executeTask(new RaldeTixNotifier(context, extPackage), true);
            }
            break;
        }
    }


    /**
     * Only acknowledges a sticker pack: it broadcasts an empty result to the pack's package and
     * changes no local state.
     */
    public static final class StickerResultNotifier implements Runnable {
        public final WeakReference<Context> contextRef;
        public final String packageName;

        public StickerResultNotifier(Context context, String pkgName) {
            packageName = pkgName;
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void run() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            Intent resultIntent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            resultIntent.setPackage(packageName);
            resultIntent.putExtra("result", "");
            context.sendBroadcast(resultIntent);
        }

    }

    /**
     * Records an emoji pack, stores a style number chosen by its package, resets the emoji views,
     * and acknowledges the sender.
     */
    public static final class RaldeTixNotifier implements Runnable {

        public final WeakReference<Context> contextRef;
        public final String packageName;

        public RaldeTixNotifier(Context context, String pkgName) {
            packageName = pkgName;
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void run() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // The style defaults to 0. Packages matching the twemoji dir or apk path give 2, those
            // matching the android paths give 4, and any other package keeps 0.
            int raldeTix = 0;
            if (EmojiSceneFactory.twemojiDirPath.equals(packageName) || EmojiSceneFactory.twemojiApkPath.equals(packageName)) {
                raldeTix = 2;
            } else if (EmojiSceneFactory.androidDirPath.equals(packageName) || EmojiSceneFactory.androidApkPath.equals(packageName)) {
                raldeTix = 4;
            }
            // The installed package joins the list EmojiSceneFactory finds package styles in.
            String installed = PrefUtils.getString(context, PrefKeys.PREF_FILE, "key_emoji_apk_list", "");
            // The list is comma-terminated, so a comma is prefixed to match whole entries. With
            // installed "a,b," and package "b", ",a,b," contains ",b," and nothing is added. With
            // an empty list, "b," is appended.
            if (!("," + installed).contains("," + packageName + ",")) {
                PrefUtils.putString(context, "key_emoji_apk_list", installed + packageName + ",");
            }
            EmojiSceneFactory.apkExistenceCache.remove(packageName);
            PrefUtils.putInt(context, raldeTix, "key_setting_emoji_style");
            // The reset comes after the prefs above are written, so it sees the new list and
            // style.
            EmojiViewProvider.instance.reset(context, true, true);
            Intent intent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            intent.setPackage(packageName);
            intent.putExtra("result", "");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Applies a theme from an external package and, whenever the context is still alive, reports
     * the outcome back to that package.
     */
    public static final class ThemeApplyRunnable implements Runnable {

        public final String themeId;
        public final String themeName;
        public final String extPackage;
        public final WeakReference<Context> contextRef;
        public final Handler handler;

        public ThemeApplyRunnable(String id, String name, String extp, Context context, Handler handler) {
            themeId = id;
            themeName = name;
            extPackage = extp;
            contextRef = new WeakReference<>(context);
            this.handler = handler;
        }

        @Override
        public final void run() {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }
            String errorMessage = "";

            String oldSkinId = ThemeManager.getInstance().getThemeId();
            int type = ThemeManager.getInstance().getThemeTypeSetting();
            // Nothing is applied when the requested id equals the current theme id and the type
            // setting is 2, so re-sending the active theme only gets an empty result back. Any
            // other id, or any other type, applies it.
            if (!TextUtils.equals(themeId, oldSkinId) || 2 != type) {
                ApkSkin skin = new ApkSkin(extPackage, themeName);
                App.getInstance();
                // A theme named "piano" needs the current locale to support it. If the locale does
                // not, the error text names the locale and the theme is not applied. If it does,
                // every provider entry named "piano" first gets enabled set to false.
                if (TextUtils.equals(themeName, "piano")) {
                    ImeInfo imeInfo = AppConfig2.getImeInfo();
                    if (!InputMethodSubtypeSettingActivity.isPianoSupported(imeInfo.localeTag)) {
                        errorMessage = App.getInstance().getString(R.string.mushroom_language_change_hint_piano) + " "
                                + imeInfo.localeTag + ".";
                    } else {
                        for (ApkSkinInfo skinInfo : ApkSkinProvider.instance.skins) {
                            App.getInstance();
                            if (TextUtils.equals(skinInfo.getSkinName(), "piano")) {
                                skinInfo.enabled = false;
                            }
                        }
                    }
                }
                // An empty error text is the success signal; only then is the theme applied and
                // PostApplyTask posted through the handler.
                if (TextUtils.isEmpty(errorMessage)) {
                    skin.applyTheme(3, context);
                    if (handler != null) {
                        handler.post(new PostApplyTask());
                    }
                }
            }

            int resultCode = KeyboardRegion.ZERO_VALUE;
            // The result broadcast is sent in every case that reaches here, carrying the error
            // text or an empty string and scoped to the sender's package.
            Intent intent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(extPackage);
            intent.putExtra("result", errorMessage);
            context.sendBroadcast(intent);
        }
    }

}
