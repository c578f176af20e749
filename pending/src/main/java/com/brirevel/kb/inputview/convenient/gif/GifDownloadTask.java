package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.os.Handler;

import dataload.DataProvider;
import dataload.LoadPath;

import imagerequest.DownloadRequest;
import imagerequest.LoadRequest;
import imagerequest.RunnableRequest;
import imagerequest.TranscodeRequest;

import imaging.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

import report.ErrorReporter;

import target.FutureResult;

import transcode.UnitTranscoder;

/**
 * Fetches the file for fileKey through the image loader and calls the callback only when a file
 * exists on disk. The context and callback are held weakly, so a collected context ends the task
 * early.
 */
public final class GifDownloadTask implements Runnable {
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
        if (context == null) {
            return;
        }
        // download the file only, without decoding it
        final DownloadRequest downloadRequest = ImageLoader.instance.get(context).load(fileKey);
        final TranscodeRequest transcodeRequest = new TranscodeRequest<>(downloadRequest, downloadRequest.modelLoader, downloadRequest.optionsApplier);
        final UnitTranscoder transcoder = UnitTranscoder.INSTANCE;
        final DataProvider dataProvider = transcodeRequest.loader.buildDataProvider(transcodeRequest.dataClass, File.class);
        final LoadPath loadPath = new LoadPath<>(transcodeRequest.modelLoader, transcoder, dataProvider);
        final LoadRequest loadRequest = new LoadRequest<>(loadPath, File.class, transcodeRequest);
        loadRequest.priority = 4;
        loadRequest.cacheStrategy = 3;
        loadRequest.memoryCacheable = false;
        final Handler handler = loadRequest.loader.mainHandler;
        final FutureResult futureResult = new FutureResult<>(handler);
        // The request runs on the loader's main handler, and this thread waits for its result.
        handler.post(new RunnableRequest(loadRequest, futureResult));
        File file;
        try {
            file = (File) futureResult.get();
        } catch (InterruptedException e) {
            ErrorReporter.report("com/brirevel/kb/common/util/GlideUtils", "downloadOnly", e);
            e.printStackTrace();
            file = null;
        } catch (ExecutionException e) {
            ErrorReporter.report("com/brirevel/kb/common/util/GlideUtils", "downloadOnly", e);
            e.printStackTrace();
            file = null;
        }
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        // The callback is read only after the file is confirmed, and a collected callback is
        // skipped.
        final DownloadCallback downloadCallback = this.callbackRef.get();
        if (downloadCallback == null) {
            return;
        }
        file.getAbsolutePath();
        downloadCallback.onDownloaded();
    }
}
