/*
 * Fetches a GIF by its key through the image loader when run, usually on a worker. The context and
 * callback are held only weakly, so a queued task does not keep them alive. Success reaches the
 * callback only if one is still referenced and the result is an existing file. Failures go to the
 * error reporter.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;

import image.loader.FailReason;
import image.loader.ImageLoader;
import report.ErrorReporter;

public final class GifDownloadTask implements Runnable {
    /**
     * Weak so a pending task does not keep the context from being collected; run() gives up once
     * it is cleared.
     */
    public final WeakReference<Context> contextRef;
    public final WeakReference<DownloadCallback> callbackRef;
    public final String fileKey;
    public GifDownloadTask(final Context context, final String fileKey) {
        this.contextRef = new WeakReference<Context>(context);
        this.fileKey = fileKey;
        this.callbackRef = new WeakReference<DownloadCallback>(null);
    }
    @Override
    public final void run() {
        final Context context = this.contextRef.get();
        // The context is gone, so nothing can be loaded and the task ends silently.
        if (context == null) {
            return;
        }
        // download the file only, without decoding it
        // Downloads into the image cache, where the GIF sender looks for the preview file.
        new ImageLoader.ImageRequest2(context, fileKey).load(new ImageLoader.DefaultCallback() {
            @Override
            public void onSuccess(String cacheKey, String imageUrl, View view, Object result) {
                final DownloadCallback downloadCallback = callbackRef.get();
                // Only a File result that exists on disk counts as downloaded; any other result
                // type is ignored.
                if (downloadCallback != null && result instanceof File && ((File) result).exists()) {
                    downloadCallback.onDownloaded();
                }
            }

            @Override
            public void onError(String cacheKey, String imageUrl, View view, FailReason error) {
                // The failure reason's message is wrapped in an IOException so the reporter
                // receives a throwable; no callback is told about the failure.
                ErrorReporter.report("com/brirevel/kb/common/util/GlideUtils", "downloadOnly",
                        new java.io.IOException(error.message));
            }
        });
    }
}
