package com.brirevel.kb.common.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

import operation.OperationListener;
import report.ErrorReporter;

/**
 * The app's background service. Each start runs the periodic check of every task registered in
 * activeTasks (tasks add and remove themselves by key), then the service stops again.
 */
public class MessageService extends Service {
    public static final ConcurrentHashMap<String, OperationListener> activeTasks = new ConcurrentHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (OperationListener task : activeTasks.values()) {
            try {
                task.onPeriodicCheck();
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/common/push/MessageService", "onStartCommand", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
