/*
 * Queues startup dialogs and shows them one at a time on the main thread. checkRunnable decides
 * which dialogs are due (the CCPA notice, the app update and the skin update). It adds each type
 * at most once to a priority queue, tracked by queuedTypes, and posts message 634 with a delay
 * when enough time has passed since the last shown dialog. DialogHandler then polls the dialog
 * with the smallest priority value and adds its fragment through the activity's FragmentManager,
 * or puts it back if it cannot be shown now. The activity field must be set before a message is
 * handled, or every dialog is requeued.
 */
package app.dialogs;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.config.AppFlavorConfig;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;
import com.brirevel.kb.util.DebugConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.PriorityQueue;

import app.App;
import report.ErrorReporter;
import app.prefs.process.PrefUtils;
import privacy.CcpaDialogData;
import keys.PrefKeys;
import update.AppUpdateOffer;

public final class DialogManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile DialogManager instance;
    /**
     * This is the host for the fragment transactions; if it is null or finishing, handleMessage
     * requeues the dialog.
     */
    public FragmentActivity activity;
    /**
     * This is the fragment added last; while it is visible, no other dialog is shown.
     */
    public DialogFragment currentDialog;
    /**
     * checkRunnable clears this flag when it finishes a run.
     */
    public boolean dialogScheduled;
    /**
     * It is bound to the main looper, so handleMessage and its fragment transactions run on the UI
     * thread.
     */
    public final DialogHandler handler = new DialogHandler(this, Looper.getMainLooper());
    public final Runnable checkRunnable;
    /**
     * The queue polls the smallest getPriority value first; 10 is only its initial capacity.
     */
    public final PriorityQueue<ManagedDialog> dialogQueue = new PriorityQueue<>(10, new DialogPriorityComparator());
    /**
     * Holds the classes of the dialogs now in dialogQueue. contains checks keep each type queued
     * at most once, so this list must change with every add to and poll from the queue.
     */
    public final ArrayList queuedTypes = new ArrayList();

    public static final class DialogHandler extends Handler {
        /** Held weakly, so a queued message does not keep the screen's manager alive. */
        public final WeakReference<DialogManager> managerRef;

        public DialogHandler(DialogManager manager, Looper looper) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public final void handleMessage(Message message) {
            DialogFragment lastDialog;
            super.handleMessage(message);
            DialogManager manager = managerRef.get();
            if (manager != null) {
                int msgType = message.what;
                // Shows the queued dialog with the lowest priority value
                if (msgType == 634) {
                    PriorityQueue<ManagedDialog> queue = manager.dialogQueue;
                    // Each message handles one dialog; the rest stay queued until another message
                    // 634 is handled.
                    ManagedDialog dialog = queue.poll();
                    if (dialog != null) {
                        boolean shouldRequeue = true;
                        // The type is removed first and added back below if the dialog returns to
                        // the queue.
                        manager.queuedTypes.remove(dialog.getClass());
                        // Nothing is shown while the lock screen is up or while the previous
                        // managed dialog is still visible.
                        if (!DialogManager.isKeyguardLocked() && ((lastDialog = manager.currentDialog) == null || !lastDialog.isVisible())) {
                            Activity activity = manager.activity;
                            if (!(activity == null || activity.isFinishing())) {
                                lastDialog = dialog.getFragment();
                                if (lastDialog != null) {
                                    String tag = dialog.getDialogTag();
                                    if (!TextUtils.isEmpty(tag)) {
                                        try {
                                            // A previous dialog that is no longer visible is
                                            // dismissed and released before the new one replaces
                                            // it; a failed dismiss is only reported.
                                            if (manager.currentDialog != null) {
                                                try {
                                                    manager.currentDialog.dismiss();
                                                } catch (Exception e) {
                                                    ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "dismissDialog", e);
                                                    e.printStackTrace();
                                                }
                                                manager.currentDialog = null;
                                            }
                                            manager.currentDialog = lastDialog;
                                            try {
                                                FragmentManager fragmentManager = manager.activity.getSupportFragmentManager();
                                                if (fragmentManager != null) {
                                                    // The fragment is added without a container view.
                                                    // State loss is allowed, so committing after
                                                    // onSaveInstanceState does not throw.
                                                    fragmentManager.beginTransaction()
                                                            .add(manager.currentDialog, tag)
                                                            .commitAllowingStateLoss();
                                                    // onShown runs only when a FragmentManager was
                                                    // obtained.
                                                    dialog.onShown();
                                                }
                                            } catch (Exception e) {
                                                ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "showDialog", e);
                                                DebugConfig.logException(e);
                                            }
                                            // This is reached even when the add transaction threw,
                                            // since that exception is caught above. Such a dialog
                                            // is not requeued, and the show time is still written.
                                            shouldRequeue = false;
                                        } catch (Throwable e) {
                                            ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "showDialog", e);
                                        }
                                        if (!shouldRequeue) {
                                            // checkRunnable compares against this timestamp before
                                            // it posts the next show message.
                                            PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "dialog_last_show_time");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Any failed condition above puts the dialog and its type back, to be
                        // tried when a later message is handled.
                        manager.queuedTypes.add(dialog.getClass());
                        queue.add(dialog);
                    }
                }
            }
        }
    }

    public DialogManager() {
        // Built once per manager. Each run checks the three dialog sources in order and then
        // schedules a show if anything is queued.
        checkRunnable = new Runnable() {
            @Override
            public final void run() {
                boolean ping;
                UpdateInfoDialog dialog;
                if (AppFlavorConfig.IS_CHECK_CCPA) {
                    CcpaDialogData ccpaDialogData = CcpaDialogData.getInstance();
                    if (ccpaDialogData.needShow) {
                        App context = App.getInstance();
                        // The CCPA notice is queued only when three prefs agree. ccpa_switch must
                        // be on; it defaults to true only when the stored area is exactly "US".
                        // had_show_ccpa_dialog must be unset, and if_need_show_ccpa_dialog must be
                        // set.
                        ping = PrefUtils.getBoolean(context, "ccpa_switch",
                                TextUtils.equals(PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "key_current_area", ""), "US"))
                                && !PrefUtils.getBoolean(App.getInstance(), "had_show_ccpa_dialog", false)
                                && PrefUtils.getBoolean(App.getInstance(), "if_need_show_ccpa_dialog", false);
                        if (ping) {
                            // Both flags are set when the dialog is queued, not when it is shown,
                            // so this check will not queue it a second time.
                            ccpaDialogData.needShow = false;
                            PrefUtils.putBoolean(App.getInstance(), "had_show_ccpa_dialog", true);
                            if (!queuedTypes.contains(CcpaDialog.class)) {
                                dialogQueue.add(new CcpaDialog());
                                queuedTypes.add(CcpaDialog.class);
                            }
                        }
                    }
                }
                UpdateInfoBean updateInfoBean = null;
                if (AppUpdateOffer.hasUpdate()) {
                    updateInfoBean = AppUpdateOffer.getUpdateInfo();
                }
                if (updateInfoBean != null && !queuedTypes.contains(UpdateInfoDialog.class)) {
                    dialog = new UpdateInfoDialog();
                    Bundle bundle = new Bundle();
                    // The bean is passed as a parcelable argument under the key that
                    // UpdateInfoDialog reads back in onCreateView.
                    bundle.putParcelable("wh.e", updateInfoBean);
                    dialog.setArguments(bundle);
                    dialogQueue.add(dialog);
                    queuedTypes.add(UpdateInfoDialog.class);
                }
                App app = App.getInstance();
                String list = PrefUtils.getString(app, PrefKeys.PREF_NAME, "key_skin_update_list", "");
                long lastShowTime = PrefUtils.getLong(0, App.getInstance(), "key_skin_update_list_show_time");
                // If the last show time falls on an earlier day, the daily counter is reset to 0
                // before it is read.
                if (!android.text.format.DateUtils.isToday(lastShowTime)) {
                    PrefUtils.putInt(App.getInstance(), 0, "key_skin_update_list_times_today");
                }
                int todayTimes = PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREF_NAME, "key_skin_update_list_times_today");
                int times = PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREF_NAME, "key_skin_update_list_times");
                // At most 3 times a day and 9 times in total, at least 3 hours apart
                ping = !TextUtils.isEmpty(list) && todayTimes < 3 && times < 9 && System.currentTimeMillis() - lastShowTime > 10800000
                        && !queuedTypes.contains(SkinUpdateDialog.class);
                if (ping) {
                    // The counters grow when the dialog is queued, while SkinUpdateDialog.onShown
                    // writes the show time.
                    PrefUtils.putInt(App.getInstance(), todayTimes + 1, "key_skin_update_list_times_today");
                    PrefUtils.putInt(App.getInstance(), times + 1, "key_skin_update_list_times");
                    dialogQueue.add(new SkinUpdateDialog());
                    queuedTypes.add(SkinUpdateDialog.class);
                }
                // Dialogs are shown at least 30 minutes apart
                if (!dialogQueue.isEmpty() && !handler.hasMessages(634) && System.currentTimeMillis() - PrefUtils.getLong(0, App.getInstance(), "dialog_last_show_time") > 1800000) {
                    handler.sendEmptyMessageDelayed(634, 500);
                }
                dialogScheduled = false;
            }
        };
    }

    /**
     * The check outside the lock skips synchronization once an instance exists.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                try {
                    if (instance == null) {
                        instance = new DialogManager();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "getInstance", e);
                    // The error is reported and rethrown, so instance stays null and a later call
                    // tries again.
                    throw e;
                }
            }
        }
        return instance;
    }

    /**
     * Reads the keyguard restricted-input state. Any exception counts as unlocked, so dialogs are
     * not held back.
     */
    public static boolean isKeyguardLocked() {
        try {
            return ((KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "isSceneNotShowDialog", e);
            DebugConfig.logException(e);
            return false;
        }
    }
}
