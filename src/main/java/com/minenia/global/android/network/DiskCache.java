package com.minenia.global.android.network;

import java.io.File;

/** The network's cache folder and its size limit; the folder is made when missing. */
public final class DiskCache {
    public final File dir;
    public final long maxSize;

    public DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
