/*
 * Logs permission state and stats for the given context, then uploads the logs. SkinGlobalReceiver
 * submits it for the upload-log action, and it returns null.
 */
package com.brirevel.kb.common;

import android.content.Context;

import app.perflog.AppLogMonitor;
import app.perflog.LogUploader;

import java.util.concurrent.Callable;

class SkinUploadLogTask implements Callable<Object> {
    private final Context context;

    SkinUploadLogTask(Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        AppLogMonitor.logPermissionsAndStats(context);
        LogUploader.uploadLogs(context);
        return null;
    }
}
