/*
 * Bolts continuation that makes sure the local record directory exists and then publishes a newly
 * created id. The id goes to memory, to preferences and to external storage, and
 * PrefUtils.BROADCAST_ACTION is then broadcast to this package only.
 */
package com.brirevel.kb.util;

import android.content.Context;
import android.content.Intent;

import app.App;
import app.prefs.process.PrefKeyConstants;
import app.prefs.process.PrefUtils;
import app.util.FileUtils;
import bolts.Continuation;
import bolts.Task;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import sessionlog.LocalRecordHelper;

public final class NewIdContinuation implements Continuation<Object, Object>
{
    @Override
    public final Object then(Task<Object> prev)
    {
        FileUtils.createDir(LocalRecordHelper.recordDir);
        Context context = App.getInstance();

        // Other code holding the PrefUtils class lock cannot observe currentId and the stored id
        // mid-update.
        synchronized (PrefUtils.class)
        {
            String id = PrefUtils.createId();
            PrefUtils.currentId = id;
            PrefUtils.putString(context, PrefKeyConstants.KEY_ID, id);
            ExternalStrageUtil.writeUid(context, id);
            // tell the app's other components that the id changed
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(PrefUtils.BROADCAST_ACTION);
            context.sendBroadcast(intent);
        }

        return null;
    }

}
