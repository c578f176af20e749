package com.brirevel.kb.inputview.convenient.gif;

/** Told when a GIF file has been downloaded into the cache. */
public interface DownloadCallback {
    void onDownloaded();
}
