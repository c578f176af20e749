/*
 * Shows a brief full-width window that takes no touches and closes itself 3500 ms after each
 * resume or when a CLOSE_INVOKE_WINDOW broadcast arrives. The delayed close goes through a static
 * Handler holding only a weak reference, so a pending message does not keep the activity alive.
 * onCreate registers the close receiver, and onDestroy drops pending messages and unregisters it.
 */
package com.brirevel.kb.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import app.ui.BaseActivity;

import java.lang.ref.WeakReference;

import app.receiver.ReceiverCompat;

public class InvokeIMEActivity extends BaseActivity {
    public CloseReceiver closeReceiver;
    /**
     * Uses message what == 0 only, meaning "finish the activity".
     */
    public final ActivityHandler activityHandler = new ActivityHandler(this);

    public static final class ActivityHandler extends Handler {
        /**
         * Weak, so a queued message does not hold the activity after it is gone; a collected
         * activity makes the message a no-op.
         */
        public final WeakReference<InvokeIMEActivity> activityRef;

        public ActivityHandler(InvokeIMEActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            InvokeIMEActivity activity = activityRef.get();

            if (null == activity) {
                return;
            }

            if (msg.what == 0) {
                activity.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.hide();
        setContentView(R.layout.activity_invoke);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // -1 is MATCH_PARENT, for full width; the flags field is assigned rather than combined, so
        // it replaces the window's existing flags before NOT_TOUCHABLE is added.
        wlp.width = -1;
        wlp.flags = 128;
        window.setAttributes(wlp);
        // With FLAG_NOT_TOUCHABLE, touches pass through to whatever is behind this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevel.kb.settings.CLOSE_INVOKE_WINDOW");
        // Android 13 (TIRAMISU) and later register through ReceiverCompat; earlier versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.register(this, closeReceiver, filter);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        StatisticHelper.report(100450, null);
        StatisticHelper.reportEntryType(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels any pending close before the receiver is unregistered.
        activityHandler.removeMessages(0);
        unregisterReceiver(closeReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Close the window automatically after a short delay
        activityHandler.removeMessages(0);
        activityHandler.sendEmptyMessageDelayed(0, 3500L);
    }

    public final class CloseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Finishes only for the expected action, and only when the activity is not already
            // destroyed or finishing.
            if (!TextUtils.isEmpty(action) && action.equals("com.brirevel.kb.settings.CLOSE_INVOKE_WINDOW")
                    && !destroyed && !isFinishing()) {
                finish();
            }
        }
    }
}
