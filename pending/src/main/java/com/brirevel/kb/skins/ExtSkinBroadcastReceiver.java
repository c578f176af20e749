/*
 * Receives broadcasts from extension packages and applies what they carry: a keyboard theme, an
 * emoji style, a language pack or a sticker pack. onReceive reads a nested bundle, checks that the
 * required strings are present and that the package name contains the expected keyword, then hands
 * the work to TaskRunner. The theme, emoji and sticker tasks hold the context weakly and, while it
 * is still alive, answer with a broadcast whose "result" extra is empty on success. The language
 * branch instead switches the subtype and opens the subtype settings screen.
 */
package com.brirevel.kb.skins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brirevel.kb.R;
import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;

import app.AppContext;
import base.keyboard.common.prefs.PrefHelper;
import base.keyboard.core.skin.external.ExtPackageKeywords;
import base.keyboard.core.skin.external.GalleryConstants;
import base.keyboard.core.skin.external.LanguageExtHelper;
import base.keyboard.core.skin.item.ExtSkin;
import base.keyboard.core.skin.item.SkinInfo;
import app.theme.ThemeManager;
import base.keyboard.core.input.subtype.Subtype;
import base.keyboard.core.input.subtype.SubtypeManager;
import base.keyboard.core.ime.ImeSession;
import base.keyboard.core.ime.emoji.style.EmojiStyleState;
import base.keyboard.core.ime.emoji.style.packages.EmojiPackages;
import common.TaskRunner;

import java.lang.ref.WeakReference;

public class ExtSkinBroadcastReceiver extends BroadcastReceiver {

    public ExtSkinBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Everything is read from a Bundle nested under the "bundle" extra, and an intent without
        // it is ignored.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("type");
        // A missing type becomes the empty string because a switch on a null String throws; the
        // empty string falls to the default branch.
        if (type == null){
            type = "";
        }
        switch (type){
            // unknown types are handled like themes
            case "theme":
            default:
                final String themePackage = bundle.getString("theme_extpackage");
                final String themeId = bundle.getString("theme_id");
                final String themeName = bundle.getString("theme_name");

                // All three theme strings must be non-empty and the package must contain the theme
                // keyword, otherwise the broadcast is dropped with no reply.
                if (TextUtils.isEmpty(themePackage) || TextUtils.isEmpty(themeId) || TextUtils.isEmpty(themeName)){
                    break;
                }

                if (!themePackage.contains(GalleryConstants.THEME_EXT_KEYWORD)){
                    break;
                }
                // The Handler is created here, on the thread running onReceive, so the gallery
                // refresh the task posts later runs back on this thread rather than on the worker.
                TaskRunner.instance.execute(new ThemeApplyTask(themeId,themeName,themePackage,context,new Handler()),true);
                break;
            case "emoji":
                final String emojiPackage = bundle.getString("emoji_extpackage");
                if (TextUtils.isEmpty(emojiPackage)){
                    break;
                }
                // Emoji and sticker requests are filtered the same way, by a keyword that the
                // package name must contain.
                if (!emojiPackage.contains(ExtPackageKeywords.EMOJI)){
                    break;
                }
                TaskRunner.instance.execute(new RaldeTixTask(emojiPackage,context),true);
                break;
            case "lang":
                final String langPackage = bundle.getString("lang_extpackage");
                final String from = bundle.getString("from");

                final String locale = bundle.getString("locale");

                if (TextUtils.isEmpty(langPackage)) {
                    break;
                }

                // from only has to be non-empty; its value is not used after this check.
                if (TextUtils.isEmpty(from)){
                    break;
                }

                if (TextUtils.isEmpty(locale)){
                    break;
                }

                TaskRunner.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        LanguageExtHelper.addPackage(langPackage);
                        // The locale picks the subtype to switch to, and the session is told about
                        // the change once the switch is done.
                        SubtypeManager.switchTo(SubtypeManager.findByLocale(locale), false);
                        ImeSession.instance.onSubtypeChanged();
                        Intent intent = new Intent(AppContext.get(),InputMethodSubtypeSettingActivity.class);
                        // NEW_TASK is needed because the receiver's context is not an Activity;
                        // CLEAR_TOP brings an existing settings screen forward instead of stacking
                        // another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                },false);
                break;
            case "sticker":
                final String stickerPackage = bundle.getString("sticker_extpackage");
                if (TextUtils.isEmpty(stickerPackage)){
                    break;
                }
                if (!stickerPackage.contains(ExtPackageKeywords.STICKER)){
                    break;
                }
                // The sticker task is given the package but only sends back the empty result
                // broadcast.
                TaskRunner.instance.execute(new AutoFilterResultSender(stickerPackage,context),true);

                break;
        }
    }

    /**
     * Applies an external theme off the receiver and reports back to the theme package; the
     * Context is held weakly so a queued task does not keep it alive, and the task does nothing
     * once it is gone.
     */
    public static class ThemeApplyTask implements Runnable{

        public String themeId;
        public String themeName;
        public String themePackage;
        public Handler handler;
        public WeakReference<Context> contextRef;

        public ThemeApplyTask(String themeId,String themeName,String themePackage,Context context,Handler handler) {
            this.themeId = themeId;
            this.themeName = themeName;
            this.themePackage = themePackage;
            this.contextRef = new WeakReference<>(context);
            this.handler = handler;
        }

        @Override
        public void run() {
            Context context = this.contextRef.get();
            if (context == null){
                return;
            }
            String msg = "";
            String currentId = ThemeManager.getInstance().getCurrentThemeId();
            int currentType = ThemeManager.getInstance().getCurrentThemeType();
            // The apply step is skipped when this id is already current with type 2; the reply
            // broadcast is still sent, with an empty result.
            if (!TextUtils.equals(themeId,currentId) || 2 != currentType){
                ExtSkin info = new ExtSkin(themePackage,themeName);
                AppContext.get();
                // This local shadows the themeId field, so the piano check below uses the id the
                // ExtSkin derives, not the id sent in the broadcast.
                String themeId = info.id;
                if (TextUtils.equals(themeId, "piano")) {
                    Subtype setting = SubtypeManager.getCurrent();
                    String language = SubtypeManager.getName(setting);
                    // When the current language does not support the piano theme, msg becomes the
                    // hint text, a space, the language name and a full stop, and that non-empty
                    // msg stops the theme from being applied.
                    if (!InputMethodSubtypeSettingActivity.isPianoSupported(language)){
                        msg = AppContext.get().getString(R.string.mushroom_language_change_hint_piano) + " " + SubtypeManager.getName(setting) + ".";
                    }else {
                        // When the language is supported, every local skin whose id is piano is
                        // deselected before the external theme is applied.
                        for (SkinInfo skin : GalleryConstants.localSkins.skins) {
                            String localThemeId = skin.getId(AppContext.get());
                            if (TextUtils.equals(localThemeId, "piano")) {
                                skin.selected = false;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(msg)){
                    info.apply(context, 3);
                    // The gallery refresh is posted through the handler captured in onReceive and
                    // is skipped when none was given.
                    if (this.handler != null) {
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GalleryConstants.localSkins.refresh();
                            }
                        });
                    }
                }
            }
            // These steps run whether or not a theme was applied, so the sender gets an answer
            // every time the context is still alive.
            KeyboardRegion.refresh();
            Intent resultIntent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The reply is limited to the theme package; result is empty on success or carries the
            // piano hint when the language check failed.
            resultIntent.setPackage(themePackage);
            resultIntent.putExtra("result",msg);
            context.sendBroadcast(resultIntent);
        }
    }

    /**
     * Stores the emoji style that matches the sent package and marks the style state as changed,
     * then sends an empty result broadcast.
     */
    public static class RaldeTixTask implements Runnable {
        public String emojiPackage;
        public WeakReference<Context> contextRef;

        public RaldeTixTask(String emojiPackage,Context context) {
            this.emojiPackage = emojiPackage;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            Context context = this.contextRef.get();
            if (context == null){
                return;
            }
            String raldeTixName = emojiPackage;
            int currentRaldeTix = 0;
            // Both names of a style map to the same number: the two STYLE2 pairs give 2, the
            // STYLE4 pair gives 4, and any other package stores 0; a package equal to
            // STYLE4_PACKAGE_ALT, for example, stores 4.
            if (EmojiPackages.STYLE2_PACKAGE.equals(raldeTixName) || EmojiPackages.STYLE2_PACKAGE_ALT.equals(raldeTixName)){
                currentRaldeTix = 2;
            }else if (EmojiPackages.STYLE2_EXTRA_PACKAGE.equals(raldeTixName) || EmojiPackages.STYLE2_EXTRA_PACKAGE_ALT.equals(raldeTixName)) {
                currentRaldeTix = 2;
            }else if (EmojiPackages.STYLE4_PACKAGE.equals(raldeTixName) || EmojiPackages.STYLE4_PACKAGE_ALT.equals(raldeTixName)){
                currentRaldeTix = 4;
            }
            PrefHelper.putInt(context, "key_setting_emoji_style",currentRaldeTix);
            EmojiStyleState.instance.changed = true;

            Intent resultIntent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            String msg = "";
            resultIntent.putExtra("result",msg);
            context.sendBroadcast(resultIntent);
        }
    }

    /**
     * Sends only the empty result broadcast; the sticker package passed to the constructor is not
     * stored.
     */
    public static class AutoFilterResultSender implements Runnable{
        public WeakReference<Context> contextRef;

        public AutoFilterResultSender(String stickerPackage,Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            Context context = this.contextRef.get();
            if (context == null){
                return;
            }
            Intent resultIntent = new Intent("preff_automatic_filter_action_form_extbrapcast");
            String msg = "";
            resultIntent.putExtra("result",msg);
            context.sendBroadcast(resultIntent);
        }
    }
}
