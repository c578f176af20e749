/*
 * Decides whether the emoji update banner should be shown and offers a dialog for switching to the
 * new emoji, keeping its flags and the banner's first-show time in preferences. Agreeing in the
 * dialog marks the new emoji as seen and starts the first-show clock, which isFirstShowExpired
 * later compares against one week. Once that week has passed, a single statistics event is sent
 * the next time the banner check succeeds by either path.
 */
package emoji;

import android.app.AlertDialog;

import app.App;

import app.input.InputBootstrap;

import client.ClientInfo;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;

import globals.AppGlobals;

import app.dialog.KeyboardDialogManager;


import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import app.prefs.process.PrefUtils;

import wr.LambdaBase;

public final class EmojiUpdateBanner {
    @NotNull
    public static final Lazy<EmojiUpdateBanner> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    public static final class InstanceFactory extends LambdaBase implements Function0 {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final Object invoke() {
            return new EmojiUpdateBanner();
        }
    }

    public EmojiUpdateBanner() {
    }

    /**
     * The checks run in this order. A debug build always shows the banner, and a missing client
     * never does. Outside the push process, an active client shows it at once; otherwise the
     * switch preference must be on. After that, a client that has already seen the new emoji shows
     * it. Failing that, only the main process with no privacy dialog pending shows it, and only
     * after the week has passed.
     */
    public static boolean getShouldShowEmojiUpdateBanner() {
        if (AppGlobals.config.debug) {
            return true;
        }
        ClientInfo clientInfo = InputBootstrap.instance.service;
        if (clientInfo == null) {
            return false;
        }
        if (!App.getInstance().isPushProcess()) {
            if (clientInfo.isActive()) {
                return true;
            }
            if (!PrefUtils.getBoolean(App.getInstance(), "key_show_update_emoji_switch_open", false)) {
                return false;
            }
        }
        // When this flag has never been written, the first-start state is used as its default.
        if (PrefUtils.getBoolean(App.getInstance(), "key_had_show_update_emoji_before", App.getInstance().startupState.isFirstStart)) {
            if (isFirstShowExpired()) {
                // The event value is 1 for an active client and 0 otherwise.
                int activeFlag = clientInfo.isActive() ? 1 : 0;
                // Report the over-seven-days show only once
                if (!PrefUtils.getBoolean(AppGlobals.context, "key_had_report_show_new_emoji_over_seven_days", false)) {
                    EventLogger.logIntEvent(201094, activeFlag);
                    PrefUtils.putBoolean(AppGlobals.context, "key_had_report_show_new_emoji_over_seven_days", true);
                }
            }
            return true;
        }
        if (App.getInstance().isMainProcess() && !KeyboardDialogManager.Companion.shouldShowPrivacyDialog()) {
            if (!isFirstShowExpired()) {
                return false;
            }
            int activeFlag = clientInfo.isActive() ? 1 : 0;
            if (!PrefUtils.getBoolean(AppGlobals.context, "key_had_report_show_new_emoji_over_seven_days", false)) {
                EventLogger.logIntEvent(201094, activeFlag);
                PrefUtils.putBoolean(AppGlobals.context, "key_had_report_show_new_emoji_over_seven_days", true);
            }
            return true;
        }
        return false;
    }

    /**
     * A stored time of 0 means the banner has not been shown yet, and that counts as not expired.
     */
    public static boolean isFirstShowExpired() {
        boolean expired;
        long firstShowTime = PrefUtils.getLong(0L, AppGlobals.context, "key_first_show_emoji_update_banner_time");
        if (firstShowTime == 0) {
            return false;
        }
        // One week in milliseconds
        if (System.currentTimeMillis() - firstShowTime >= 604800000L) {
            expired = true;
        } else {
            expired = false;
        }
        return expired;
    }

    /**
     * Resetting the time to 0 makes isFirstShowExpired report false until a new time is stored.
     */
    public static void clearFirstShowTime() {
        PrefUtils.putLong(0L, AppGlobals.context, "key_first_show_emoji_update_banner_time");
    }

    /**
     * The dialog offering the new emoji goes, once, to an active keyboard whose user has not seen
     * the new emoji yet.
     */
    public static boolean shouldShowUpdateEmojiDialog(ClientInfo client) {
        return client.isActive()
                && !PrefUtils.getBoolean(App.getInstance(), "key_had_show_update_emoji_dialog", false)
                && !PrefUtils.getBoolean(App.getInstance(), "key_had_show_update_emoji_before", false);
    }

    /**
     * Asks whether to use the new emoji. Agreeing switches the emoji pages to them (the banner's
     * first show starts now) and the input view is built again.
     */
    public static void showUpdateEmojiDialog(ClientInfo client) {
        App app = App.getInstance();
        // The dialog is built on the application context and displayed through the client rather
        // than shown directly.
        AlertDialog dialog = new AlertDialog.Builder(app, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(R.string.update_emoji_dialog_message)
                .setPositiveButton(R.string.update_emoji_dialog_agree, (d, which) -> {
                    PrefUtils.putBoolean(app, "key_had_agree_update_emoji_dialog", true);
                    PrefUtils.putBoolean(app, "key_had_show_update_emoji_before", true);
                    // The time is written only when none is stored, so agreeing again does not
                    // restart the week.
                    if (PrefUtils.getLong(0L, app, "key_first_show_emoji_update_banner_time") == 0) {
                        PrefUtils.putLong(System.currentTimeMillis(), app, "key_first_show_emoji_update_banner_time");
                    }
                    client.refresh();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The dialog counts as shown as soon as it is created, before the user answers, so
        // cancelling it still keeps it from being offered again.
        PrefUtils.putBoolean(app, "key_had_show_update_emoji_dialog", true);
        client.showDialog(dialog);
    }

    public static final class Companion {
        @NotNull
        public static EmojiUpdateBanner getInstance() {
            return EmojiUpdateBanner.lazyInstance.getValue();
        }
    }
}
