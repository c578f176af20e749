package com.brirevel.kb.inputview.websearch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started while the web-search suggestion row is on screen, so the process runs a started service
 * and keeps its priority while that row's requests are out. It does no work of its own, binds
 * nothing and is not restarted when the system stops it.
 */
public class SkinEmptyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
