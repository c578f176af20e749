/*
 * Works out, at each input start, a set of static flags describing the focused editor from its
 * package name, input type, IME options, hint and keyboard mode, plus device orientation and
 * preferences. onStartInput sets them in one pass, delegating the sticker and symbols-bar flags to
 * updateStickerState and updateSymbolsBarState; updateEditorInfo reruns the same pass. The flags
 * are shared by every caller and keep the last editor's values until the next pass. The lazily
 * created singleton exposes some of them, plus live toolbar and current-package checks, through
 * ConditionProvider.
 */
package com.brirevel.kb.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.App;
import app.AppConfigHolder;
import app.StatisticsReporter;
import app.candidate.control.InputViewSwitcher;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.config.EmotionFlavorConfig;
import com.brirevel.kb.emotion.R;
import condition.ConditionProvider;
import app.suggestion.ui.GifKeyWordCache;
import globals.AppGlobals;
import hashtag.DeviceFlags;
import config.AppConfig2;
import subtype.ImeInfo;
import app.keyboard.KeyboardLayoutSet;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import toolbar.ToolbarEditorHelper;
import toolbar.ToolbarState;

import java.util.HashSet;

public final class ConditionUtils implements ConditionProvider {
    /**
     * True for a plain text editor in one of the listed messaging or social packages, or in a
     * package named by GifKeyWordCache.matchPackages; false otherwise.
     */
    public static boolean isBlockedApp;
    public static boolean isSupportedInput;
    /**
     * Set by updateStickerState from the editor's package name.
     */
    public static boolean isStickerOrEmojiPackage;
    /**
     * True when the editor belongs to this app's own package.
     */
    public static boolean isOwnApp;
    public static boolean isSuggestionAllowed;
    /**
     * Set by updateSymbolsBarState, which onStartInput calls for each editor.
     */
    public static boolean showSymbolsBar;
    /**
     * True only for keyboard mode 1 or 2 in one of eight listed browser packages.
     */
    public static boolean isBrowserSupported;
    /**
     * True for URI or email input types in any package.
     */
    public static boolean isUrlOrEmailInput;
    /**
     * True when the editor's package is one of eight listed; unlike isBrowserSupported it ignores
     * the keyboard mode.
     */
    public static boolean isBrowserApp;
    /**
     * True only for two packages, each with one exact inputType.
     */
    public static boolean isChatInput;
    /**
     * Created lazily by getInstance.
     */
    public static ConditionUtils instance;

    /**
     * Creates the instance on first use under the class lock, checking again inside it so a thread
     * that waited does not build a second one; a construction failure is reported and rethrown.
     */
    public static ConditionUtils getInstance() {
        if (instance == null) {
            synchronized (ConditionUtils.class) {
                try {
                    if (instance == null) {
                        instance = new ConditionUtils();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/brirevel/kb/util/ConditionUtils", "getInstance", e);
                    throw e;
                }
            }
        }
        return instance;
    }

    /**
     * A null context or info leaves every flag as it was. A null package name is treated as an
     * unknown package.
     */
    public static void onStartInput(Context context, EditorInfo info) {
        if (context != null && info != null) {
            String packageName = info.packageName;
            // An empty package name leaves pageTag at its previous value.
            if (!TextUtils.isEmpty(packageName)) {
                StatisticsReporter.pageTag = packageName;
            }
            ImeInfo currentIme = AppConfig2.getImeInfo();
            int mode = KeyboardLayoutSet.Builder.getKeyboardMode(info);
            String targetPackage = info.packageName;
            // 0x80000: text input that asks for no suggestions
            if (!TextUtils.isEmpty(targetPackage) && (mode == 0 || mode == 3) && !InputTypeUtils.isNoSuggestionEditor(info) && !InputTypeUtils.isSensitiveEditor(info) && !InputTypeUtils.isEmailInputType(info.inputType) && !InputTypeUtils.isPasswordInputType(info.inputType) && !InputTypeUtils.isVisiblePasswordInputType(info.inputType) && (info.inputType & 0x80000) == 0) {
                // Listed messaging and social packages are blocked outright; any other package
                // only when GifKeyWordCache names it.
                if (!targetPackage.equals("com.facebook.katana") && !targetPackage.equals("com.twitter.android") && !targetPackage.equals("com.pinterest") && !targetPackage.equals("com.linkedin.android") && !targetPackage.equals("com.tinder") && !targetPackage.equals("com.Slack") && !targetPackage.equals("com.zhiliaoapp.musically") && !targetPackage.equals("co.vine.android") && !targetPackage.equals("com.snapchat.android") && !targetPackage.equals("com.facebook.orca") && !targetPackage.equals("com.google.android.apps.messaging") && !targetPackage.equals("com.google.android.talk") && !targetPackage.equals("com.skype.raider") && !targetPackage.equals("com.skype.polaris") && !targetPackage.equals("com.whatsapp") && !targetPackage.equals("kik.android") && !targetPackage.equals("com.samsung.android.messaging") && !targetPackage.equals("com.verizon.messaging.vzmsgs") && !targetPackage.equals("com.zing.zalo") && !targetPackage.equals("com.discord") && !targetPackage.equals("com.vkontakte.android") && !targetPackage.equals("com.viber.voip") && !targetPackage.equals("com.facebook.mlite") && !targetPackage.equals("com.facebook.lite") && !targetPackage.equals("org.telegram.messenger") && !targetPackage.equals("com.imo.android.imoim") && !targetPackage.equals("com.motorola.messaging") && !targetPackage.equals("com.enflick.android.TextNow") && !targetPackage.equals("com.google.android.gm") && !targetPackage.equals("com.verizon.messaging.vzmsgs") && !targetPackage.equals("jp.naver.line.android") && !targetPackage.equals("com.android.mms") && !targetPackage.equals("com.tencent.mm") && !targetPackage.equals("com.gbwhatsapp") && !targetPackage.equals("com.yowhatsapp")) {
                    HashSet<String> matchPackages = GifKeyWordCache.getInstance().matchPackages;
                    // Example: with matchPackages holding only com.example.chat, an editor in that
                    // package is blocked, while an empty set blocks no unlisted package.
                    if (matchPackages.isEmpty() || TextUtils.isEmpty(targetPackage) || !matchPackages.contains(targetPackage)) {
                        isBlockedApp = false;
                    } else {
                        isBlockedApp = true;
                    }
                } else {
                    isBlockedApp = true;
                }
            } else {
                // Other keyboard modes, secure, email or password fields and no-suggestion editors
                // are never blocked.
                isBlockedApp = false;
            }
            ToolbarState.getInstance();
            // currentIme must be non-null here, since its locale tag is read and passed on to the
            // toolbar helper.
            String locale = currentIme.localeTag;
            ToolbarEditorHelper.onStartInput(locale, info);
            // info is non-null at this point, which updateStickerState needs because it reads
            // packageName without a check.
            updateStickerState(info);
            String ownPackage = info.packageName;
            // A null package name makes the editor count as another app's.
            if (ownPackage != null && ownPackage.equals(App.getInstance().getPackageName())) {
                isOwnApp = true;
            } else {
                isOwnApp = false;
            }
            if (!locale.contains("th") && !locale.contains("uk") && !locale.contains("ru") && !locale.contains("ar") && !locale.contains("mr_IN") && !locale.contains("hi") && !locale.contains("ta_IN") && !locale.contains("bn_IN")) {
                locale.contains("ml_IN");
            }
            int inputMode = KeyboardLayoutSet.Builder.getKeyboardMode(info);
            // Number, phone and password types rule out support even in mode 0 or 3.
            boolean isPlainText = !InputTypeUtils.isNumberInputType(info.inputType) && !InputTypeUtils.isPhoneInputType(info.inputType) && !InputTypeUtils.isPasswordInputType(info.inputType);
            // Modes 1, 2, 4, 5, 6, 7 and 8 are excluded, so mode 0 or 3 passes when isPlainText
            // holds. For example, mode 3 with isPlainText gives true.
            isSupportedInput = inputMode != 1 && inputMode != 6 && inputMode != 8 && inputMode != 2 && inputMode != 5 && inputMode != 4 && inputMode != 7 && isPlainText;
            String chatPackage = info.packageName;
            int inputType = info.inputType;
            // Cleared first so an editor in any other package does not keep the previous editor's
            // true value.
            isChatInput = false;
            // inputType must equal the value exactly, so any extra or missing flag bit leaves the
            // flag false; for example type 180225 in com.whatsapp sets it, and 180224 does not.
            if ("com.whatsapp".equals(chatPackage) && inputType == 180225) {
                isChatInput = true;
            } else if ("com.facebook.orca".equals(chatPackage) && inputType == 147457) {
                isChatInput = true;
            }
            "com.facebook.orca".equals(info.packageName);
            String socialPackage = info.packageName;
            if (!TextUtils.isEmpty(socialPackage) && !socialPackage.equals("com.whatsapp") && !socialPackage.equals("com.facebook.orca") && !socialPackage.equals("com.facebook.lite") && !socialPackage.equals("com.twitter.android") && !socialPackage.equals("com.facebook.katana") && !socialPackage.equals("com.instagram.android") && !socialPackage.equals("com.android.mms") && !socialPackage.equals("com.snapchat.android") && !socialPackage.equals("com.google.android.youtube") && !socialPackage.equals("com.viber.voip") && !socialPackage.equals("com.gbwhatsapp") && !socialPackage.equals("com.android.vending") && !socialPackage.equals("com.samsung.android.messaging") && !socialPackage.equals("com.bbm") && !socialPackage.equals("com.zing.zalo") && !socialPackage.equals("com.facebook.mlite") && !socialPackage.equals("org.telegram.messenger") && !socialPackage.equals("com.imo.android.imoim") && !socialPackage.equals("jp.naver.line.android") && !socialPackage.equals("kik.android") && !socialPackage.equals("com.zhiliaoapp.musically") && !socialPackage.equals("com.google.android.apps.messaging") && !socialPackage.equals("com.verizon.messaging.vzmsgs") && !socialPackage.equals("com.narvii.amino.master") && !socialPackage.equals("com.bsb.hike") && !socialPackage.equals("kik.android") && !socialPackage.equals("com.skype.raider") && !socialPackage.equals("com.soundcloud.android") && !socialPackage.equals("com.tencent.mm") && !socialPackage.equals("com.pinterest") && !socialPackage.equals("com.spotify.music")) {
                socialPackage.equals(AppConfigHolder.getApplication().getPackageName());
            }
            int textMode = KeyboardLayoutSet.Builder.getKeyboardMode(info);
            String textPackage = info.packageName;
            if (!TextUtils.isEmpty(textPackage) && (textMode == 0 || textMode == 3) && !InputTypeUtils.isSensitiveEditor(info) && !InputTypeUtils.isEmailInputType(info.inputType) && !textPackage.equals("com.facebook.katana") && !textPackage.equals("com.facebook.orca") && !textPackage.equals("com.facebook.lite") && !textPackage.equals("com.twitter.android") && !textPackage.equals("com.instagram.android") && !textPackage.equals("com.android.mms") && !textPackage.equals("com.snapchat.android") && !textPackage.equals("com.viber.voip") && !textPackage.equals("com.gbwhatsapp") && !textPackage.equals("com.WhatsApp2Plus") && !textPackage.equals("com.android.vending") && !textPackage.equals("com.samsung.android.messaging") && !textPackage.equals("com.bbm") && !textPackage.equals("com.zing.zalo") && !textPackage.equals("com.facebook.mlite") && !textPackage.equals("org.telegram.messenger") && !textPackage.equals("com.imo.android.imoim") && !textPackage.equals("jp.naver.line.android") && !textPackage.equals("kik.android") && !textPackage.equals("com.zhiliaoapp.musically") && !textPackage.equals("com.google.android.apps.messaging") && !textPackage.equals("com.verizon.messaging.vzmsgs") && !textPackage.equals("com.narvii.amino.master") && !textPackage.equals("com.bsb.hike") && !textPackage.equals("com.bsb.hike") && !textPackage.equals("com.skype.raider") && !textPackage.equals("com.tencent.mm") && !textPackage.equals("com.pinterest") && !textPackage.equals("com.spotify.music")) {
                textPackage.equals(AppConfigHolder.getApplication().getPackageName());
            }
            String browserAppPackage = info.packageName;
            // An empty package name gives false, as does any package outside the eight listed.
            if (TextUtils.isEmpty(browserAppPackage) || (!browserAppPackage.equals("com.android.chrome") && !browserAppPackage.equals("com.sec.android.app.sbrowser") && !browserAppPackage.equals("com.android.browser") && !browserAppPackage.equals("com.uc.browser.en") && !browserAppPackage.equals("com.UCMobile.intl") && !browserAppPackage.equals("com.opera.mini.native") && !browserAppPackage.equals("com.android.vending") && !browserAppPackage.equals("de.androidpit.app"))) {
                isBrowserApp = false;
            } else {
                isBrowserApp = true;
            }
            int suggestionMode = KeyboardLayoutSet.Builder.getKeyboardMode(info);
            // Suggestions are off in
            // landscape, while a panel is showing, outside modes 0 and 3, or in a lock-screen or
            // no-suggestion editor.
            boolean isLandscape = App.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Password, phone and sensitive editors also turn suggestions off; the panel check
            // assumes InputViewSwitcher.instance is already set.
            if ((suggestionMode != 0 && suggestionMode != 3) || InputTypeUtils.isSensitiveEditor(info) || InputTypeUtils.isPasswordInputType(info.inputType) || InputTypeUtils.isPhoneInputType(info.inputType) || InputTypeUtils.isLockScreenEditor(context, info) || InputTypeUtils.isNoSuggestionEditor(info) || isLandscape || InputViewSwitcher.instance.isShowingPanel()) {
                isSuggestionAllowed = false;
            } else {
                isSuggestionAllowed = true;
            }
            int browserMode = KeyboardLayoutSet.Builder.getKeyboardMode(info);
            String browserPackage = info.packageName;
            // Requires keyboard mode 1 or 2, unlike the text checks above that use 0 or 3, and the
            // package must be one of the eight listed browsers.
            if ((browserMode == 1 || browserMode == 2) && !TextUtils.isEmpty(browserPackage) && (browserPackage.equals("com.android.chrome") || browserPackage.equals("com.sec.android.app.sbrowser") || browserPackage.equals("com.android.browser") || browserPackage.equals("com.opera.mini.native") || browserPackage.equals("org.mozilla.firefox_beta") || browserPackage.equals("org.mozilla.firefox") || browserPackage.equals("org.mozilla.fenix") || browserPackage.equals("org.mozilla.focus"))) {
                isBrowserSupported = true;
            } else {
                isBrowserSupported = false;
            }
            updateSymbolsBarState(info);
            // Set from the input type alone, whatever the package or mode.
            if (InputTypeUtils.isUriInputType(info.inputType) || InputTypeUtils.isEmailInputType(info.inputType)) {
                isUrlOrEmailInput = true;
            } else {
                isUrlOrEmailInput = false;
            }
        }
    }

    /** Re-reads the flags for the editor now in use, as a new input start does. */
    public static void updateEditorInfo(Context context, EditorInfo info) {
        onStartInput(context, info);
    }

    /**
     * Shows the symbols bar only for the three listed packages, subject to the editor checks. A null
     * editorInfo gives false.
     */
    public static void updateSymbolsBarState(EditorInfo editorInfo) {
        boolean show = false;
        if (editorInfo != null) {
            String packageName = editorInfo.packageName;
            // The package must be one of the three; password, visible-password and sensitive
            // fields hide the bar, and an email field hides it for the first and third packages
            // but not the second.
            if (("com.instagram.android".equals(packageName) || "com.twitter.android".equals(packageName) || "com.narvii.amino.master".equals(packageName))
                    && !InputTypeUtils.isSensitiveEditor(editorInfo) && !InputTypeUtils.isPasswordInputType(editorInfo.inputType) && !InputTypeUtils.isVisiblePasswordInputType(editorInfo.inputType)
                    && (!InputTypeUtils.isEmailInputType(editorInfo.inputType) || !packageName.equals("com.instagram.android") && !packageName.equals("com.narvii.amino.master"))) {
                String currentPackage = editorInfo.packageName;
                // For the first package, imeOptions of exactly 1 or a hint equal to the R.string
                // hint text also hides the bar.
                if ((currentPackage == null || !currentPackage.equals("com.instagram.android") || editorInfo.imeOptions != 1)
                        && (!TextUtils.equals(packageName, "com.instagram.android") || !TextUtils.equals(AppGlobals.context.getString(R.string.instagram_hint_text), editorInfo.hintText))) {
                    show = true;
                }
            }
        }
        showSymbolsBar = show;
        // When hashtags are unsupported for this editor or the hashtag page preference is off, the
        // symbols-bar preference (default true) can turn the bar off; with both on it is ignored.
        // Example: show true, hashtags unsupported, preference false gives false.
        if (!DeviceFlags.isHashtagSupported(editorInfo) || !PrefUtils.getBoolean(AppGlobals.context, "key_hashtag_suggestion_page_switch", EmotionFlavorConfig.HASHTAG_SUGGESTION_PAGE_LOCAL_SWITCH)) {
            showSymbolsBar &= PrefUtils.getBoolean(App.getInstance(), "key_show_symbols_bar_switch", true);
        }
    }

    public static void updateStickerState(EditorInfo editorInfo) {
        // editorInfo must be non-null; a null packageName gives false.
        String packageName = editorInfo.packageName;
        // The companion packs are named under this app's package, e.g. "<package>.sticker.cat".
        String packagePrefix = App.getInstance().getPackageName() + ".";
        // contains, not startsWith, so the prefix may sit anywhere in the name, and a name like
        // "<package>.emojiextra" also matches.
        if (packageName != null && (packageName.contains(packagePrefix + "sticker") || packageName.contains(packagePrefix + "emoji") || packageName.contains(packagePrefix + "theme"))) {
            isStickerOrEmojiPackage = true;
        } else {
            isStickerOrEmojiPackage = false;
        }
    }

    @Override
    public final boolean isGrowtopia() {
        // Prefix match on the current package name, so any name that extends the listed prefix
        // counts; the name must not be null.
        if (InputViewSwitcher.instance.getCurrentPackageName().startsWith("com.rtsoft.growtopia")) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isBrowserSupported() {
        // Returns the value from the last onStartInput, not a fresh check.
        return isBrowserSupported;
    }

    @Override
    public final boolean isUrlOrEmailInput() {
        return isUrlOrEmailInput;
    }

    @Override
    public final boolean isToolbarActive() {
        // Unlike the cached flags, this asks ToolbarState on each call.
        return ToolbarState.getInstance().isActive();
    }
}
