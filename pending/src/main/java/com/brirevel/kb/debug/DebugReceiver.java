/*
 * Handles a debug broadcast that selects one of three barrier keys and saves its index. The
 * receiver does nothing unless PerformanceLevel.enabled is set. For the SET_MONKEY_BARRIER action
 * it compares the "extra_barrier" string, ignoring case, with MonkeyBarrier.keys. It saves the
 * matched index under "key_monkey_barrier" through FileChecker's store only when
 * MonkeyBarrier.enabled is set and the index appears in MonkeyBarrier.indexes.
 */
package com.brirevel.kb.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.App;
import listeners.FileChecker;
import listeners.MonkeyBarrier;
import listeners.PerformanceLevel;

import com.brirevel.kb.util.DebugConfig;

import report.ErrorReporter;

/**
 * Stores the monkey barrier named by the "extra_barrier" extra of a SET_MONKEY_BARRIER broadcast.
 */
public class DebugReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context paramContext, final Intent paramIntent) {
        if (!PerformanceLevel.enabled){
            return;
        }
        String action = paramIntent.getAction();
        String  barrier=null;
        switch (action) {
            case "com.brirevel.kb.debug.action.SET_MONKEY_BARRIER":
                try {
                    barrier = paramIntent.getStringExtra("extra_barrier");
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/debug/DebugReceiver", "onReceive", e);
                    DebugConfig.logException(e);
                }
                if (!TextUtils.isEmpty(barrier)) {
                    // Only the first three keys are compared. For example, a barrier equal to
                    // keys[1] (ignoring case) saves 1 only if some indexes[j] equals 1; otherwise
                    // the method returns without saving.
                    for (int i = 0; i < 3; i++) {
                        if (barrier.equalsIgnoreCase(MonkeyBarrier.keys[i])) {
                            if (!MonkeyBarrier.enabled ){
                                return;
                            }
                            for (int j = 0; j < 3; j++) {
                                if (i==MonkeyBarrier.indexes[j]){
                                    FileChecker.getStore(App.getInstance()).save(i, "key_monkey_barrier");
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
                break;
        }
    }
}
