package com.minovik.common.track;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.dorritec.ReceiverRegistrar;

/**
 * A plain loading screen shown while the plugin prepares a store page; it closes when the plugin
 * sends ACTION_LOADING_DONE.
 */
public class GmLoadingActivity extends Activity {
    public static final String ACTION_LOADING_DONE = "com.minovik.common.track.LOADING_DONE";

    private LoadingReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        receiver = new LoadingReceiver(this);
        ReceiverRegistrar.registerLoadingReceiver(this, receiver, new IntentFilter(ACTION_LOADING_DONE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Finishes the loading screen it belongs to. */
    public static final class LoadingReceiver extends BroadcastReceiver {
        private final Activity activity;

        public LoadingReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }
}
