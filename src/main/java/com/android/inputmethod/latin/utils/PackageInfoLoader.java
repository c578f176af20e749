package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appinfo.PackageInfoWrapper;
import result.PackageInfoHolder;

/** Looks up an app's PackageInfo off the main thread, caches it, and hands it to a holder. */
public final class PackageInfoLoader {
    /** Package infos already looked up, by package name. */
    public static final LruCache<String, PackageInfo> cache = new LruCache<>(64);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final PackageInfoHolder holder;

    public PackageInfoLoader(Context context, PackageInfoHolder holder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.holder = holder;
    }

    public void execute(final String[] packageNames) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String packageName = packageNames.length > 0 ? packageNames[0] : null;
                if (packageName == null) {
                    return;
                }
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    cache.put(packageName, info);
                    holder.setPackageInfo(new PackageInfoWrapper(info));
                } catch (PackageManager.NameNotFoundException e) {
                    // An app that is gone leaves the holder empty.
                }
            }
        });
    }
}
