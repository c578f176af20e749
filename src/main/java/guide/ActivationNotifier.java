/*
 * Schedules reminders to enable the input method, capped at five, with counts and times kept in
 * preferences. The constructor registers with ScreenReceiver and under the "poll_check_default"
 * key in MessageService only while fewer than five reminders are counted. onPeriodicCheck skips
 * runs within 30 minutes of the last dialog, advances the count and timestamp when the method is
 * still disabled, and unregisters both hooks at five. onOperationReady and onUserPresent take one
 * queued Intent and start it under the same enabled and priority checks.
 */
package guide;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.brirevel.kb.common.push.MessageService;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.App;
import keys.PrefKeys;
import operation.OperationListener;
import app.prefs.process.PrefUtils;
import app.receiver.ScreenReceiver;

public final class ActivationNotifier implements OperationListener, ScreenReceiver.ScreenListener {
    public static ActivationNotifier instance;
    /**
     * Holds Intents to start; the concurrent queue lets one thread add while another polls, and
     * each onOperationReady consumes at most one.
     */
    public final ConcurrentLinkedQueue pendingIntents = new ConcurrentLinkedQueue<>();

    public ActivationNotifier() {
        if (PrefUtils.getInt(0, App.getInstance(), PrefKeys.prefFile, "key_activating_notification_count") < 5) {
            // Seeds the start time so the first interval counts from now; left at 0, the first
            // periodic check would see a huge elapsed time and count a reminder at once.
            if (PrefUtils.getLong(0L, App.getInstance(), "key_last_activating_notification_time") == 0) {
                PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_last_activating_notification_time");
            }
            ScreenReceiver screenReceiver = ScreenReceiver.INSTANCE;
            if (screenReceiver != null) {
                screenReceiver.listeners.add(this);
            }
            // The same key is removed in onPeriodicCheck once the cap is reached.
            MessageService.activeTasks.put("poll_check_default", this);
        }
    }

    @Override
    public void onOperationReady() {
        Context context = App.getInstance();
        // The Intent leaves the queue even when the checks below fail, so it is dropped rather
        // than kept for later.
        Intent intent = (Intent) this.pendingIntents.poll();
        if (intent != null) {
            boolean isInputMethodEnabled = ImeInfoUtils.isInputMethodEnabled(context, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // A missing priority reads as 10 and so passes the check.
            int priority = PrefUtils.getInt(10, context, PrefKeys.prefFile, "key_uu_priority");
            if (!isInputMethodEnabled && priority <= 10) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onOperationStop() {
    }

    @Override
    public void onPeriodicCheck() {
        Context context = App.getInstance();
        long lastDialogShowTime = PrefUtils.getLong(0L, App.getInstance(), "dialog_last_show_time");
        // 1800000 ms is 30 minutes since the last dialog.
        if (System.currentTimeMillis() - lastDialogShowTime > 1800000) {
            String prefFile = PrefKeys.prefFile;
            int count = PrefUtils.getInt(0, App.getInstance(), prefFile, "key_activating_notification_count");
            // At five the hooks added in the constructor are removed, matching the constructor's
            // own guard of fewer than five.
            if (count >= 5) {
                MessageService.activeTasks.remove("poll_check_default");
                ScreenReceiver screenReceiver = ScreenReceiver.INSTANCE;
                if (screenReceiver != null) {
                    screenReceiver.listeners.remove(this);
                }
                return;
            }
            boolean isInputMethodEnabled = ImeInfoUtils.isInputMethodEnabled(context, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            int priority = PrefUtils.getInt(10, context, prefFile, "key_uu_priority");
            // The interval between notifications grows with each one already counted
            if (!isInputMethodEnabled && priority <= 10 && System.currentTimeMillis() - PrefUtils.getLong(0L, context, "key_last_activating_notification_time") > ((long) ((count * 2) + 1)) * 86400000) {
                // The wait is (2 × count + 1) days: count 0 waits 1 day, count 2 waits 5 days,
                // count 4 waits 9 days, after which the fifth increment leads the next check to
                // unregister.
                PrefUtils.putInt(context, count + 1, "key_activating_notification_count");
                PrefUtils.putLong(System.currentTimeMillis(), context, "key_last_activating_notification_time");
            }
        }
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
    }

    /** Unlocking the screen shows a queued reminder, as when an operation is ready. */
    @Override
    public void onUserPresent() {
        onOperationReady();
    }
}
