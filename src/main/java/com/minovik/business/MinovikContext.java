package com.minovik.business;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minenia.global.android.pandora.PandoraWebView;

/**
 * What the suggestion module shares: the app it runs in (set by MinovikEntry.init), the editor it
 * serves now (set on each onStartInputView), its web panel and the main-thread handler.
 */
public final class MinovikContext {
    public static Application application;
    public static Context appContext;
    public static Context context;
    public static int appId;
    public static String appKey;
    public static String channel;
    public static int version;
    public static int flag;
    public static boolean debugMode;
    public static boolean forceSugLoad;

    /** Package of the editor the keyboard serves now ("" when unknown). */
    public static String currentPackage = "";
    public static String hostPackage = "";
    public static String extraInfo;
    public static String eventPrefix = "";

    public static PandoraWebView webView;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Handler mHandler = mainHandler;

    private MinovikContext() {
    }

    public static Handler getHandler() {
        return mainHandler;
    }
}
