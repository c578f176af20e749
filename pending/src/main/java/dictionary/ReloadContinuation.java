/*
 * When the preceding task's Boolean result is true, sends a local broadcast with action "bi.g"
 * limited to this app's package, which ReloadReceiver filters on. A false result sends nothing,
 * and the continuation always returns null.
 */
package dictionary;

import android.content.Context;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import appcontext.AppContextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ReloadContinuation implements Continuation {
    @Override
    public final Object then(Task task) {
        boolean refresh = (Boolean) task.getResult();
        if (refresh) {
            int flags = ReloadReceiver.RELOAD_CODE;
            Intent intent = new Intent("bi.g");
            Context ctx = AppContextHolder.getContext();
            intent.setPackage(ctx.getPackageName());
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        }
        return null;
    }
}
