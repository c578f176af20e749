/*
 * Reacts to a region-changed broadcast by asking OperationManager to update its operations.
 */
package promo.mushroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevel.kb.util.DebugConfig;

import app.operation.OperationManager;

import report.ErrorReporter;

public final class RegionChangedReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent, and any other action, are ignored.
        if (context != null && intent != null && "miui.intent.action.MIUI_REGION_CHANGED".equals(intent.getAction())) {
            try {
                OperationManager.triggerOperationUpdate();
            } catch (Exception e) {
                // A failed update is logged and swallowed, so the receiver always returns
                // normally.
                ErrorReporter.log("com/brirevel/kb/inputview/candidate/operation/SystemRegionChangedReceiver", "handleRegionChanged", e);
                if (DebugConfig.DEBUG) {
                    e.getMessage();
                }
            }
        }
    }
}
