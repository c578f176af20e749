/*
 * Sends a tapped GIF to the current editor by the first route that applies. sendEntry commits the
 * URL as text for editors that get text only; otherwise it dispatches a file already saved on
 * disk, then a cached preview whose URL equals the send URL, and failing those it downloads the
 * file while timeoutRunnable waits on the UI handler. sendStarted marks that dispatch has begun,
 * and the timeout checks it so it does not send again after the downloaded file went out. Download
 * events go on to viewListener, and dispatch results go to sendCallback, which records recents and
 * calls the caller's callback.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import app.util.DensityUtil;
import app.util.TaskExecutor;
import clean.CleanManager;
import app.file.clean.FileCleaner;
import dispatch.GifDispatcher;
import app.net.HttpClient;
import app.net.HttpClient.DownloadListener;
import app.net.HttpClient.SkinDownloadRequest;
import app.net.HttpClient.SubtypeListener;
import globals.AppGlobals;
import appcontext.AppContextHolder;
import com.brirevel.kb.util.UiHandlerHolder;
import image.loader.ImageLoader;
import app.input.InputBootstrap;
import media.GifUrlPicker;
import page.PageContext;
import report.ErrorReporter;
import app.share.theme.ShareResultListener;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;

/**
 * GifSendManager 处理gif点击发送
 */
public final class GifSendManager {

    /**
     * Milliseconds the download may run before timeoutRunnable falls back to the cached preview.
     */
    public long timeoutMs = 3000L;

    /**
     * Source id from HttpClient, used to pick the preview and send URLs and as the value of the
     * download stats.
     */
    public final int source;

    //当前等待发送的任务
    public SkinDownloadRequest pendingTask;

    //是否已经开始发送
    public boolean sendStarted;

    //当前等待发送的gif数据
    public GifLocalEntry gifEntry;

    /**
     * Target of commitText and of GifDispatcher.send.
     */
    public final PageContext host;

    /**
     * Receives this manager's download events; GifNewPage passes itself here to highlight the
     * item.
     */
    public final DownloadListener viewListener;

    /**
     * UI thread handler on which timeoutRunnable is posted and removed.
     */
    public final Handler handler;

    public final ShareResultListener callback;

    /**
     * When true, sendCallback.onCancel saves each sent GIF as a recent one.
     */
    public final boolean showInPanel;

    public GifSendManager(PageContext host, DownloadListener viewListener, ShareResultListener callback, boolean showInPanel) {
        this.host = host;
        this.viewListener = viewListener;
        handler = UiHandlerHolder.getUiHandler();
        source = HttpClient.getSource(AppGlobals.context);
        this.showInPanel = showInPanel;
        this.callback = callback;
    }

    /**
     * Stops the current download and any queued timeout; gifEntry and sendStarted are left
     * unchanged.
     */
    public void cancelSend() {
        SkinDownloadRequest request = pendingTask;
        if (request != null) {
            HttpClient.cancelDownload(request);
            pendingTask = null;
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    //超时检测任务
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the downloaded file has already been dispatched.
            if (sendStarted) {
                return;
            }
            // If the preview is in the image cache, the download is cancelled and that preview
            // file is dispatched under the pending task's URL; otherwise a separate download task
            // for the preview is started.
            String filePath = ImageLoader.getInstance(AppGlobals.context).getCachedPath(gifEntry.previewUrl);
            if (TextUtils.isEmpty(filePath)) {
                //未下载到
                TaskExecutor.executeTask(new GifDownloadTask(AppGlobals.context, gifEntry.previewUrl), true);
            } else {
                HttpClient.cancelDownload(pendingTask);
                sendStarted = true;
                GifDispatcher.send(filePath, pendingTask.url, host, sendCallback);
                //统计
                EventLogger.logIntEvent(200140, 0);
            }
        }
    };

    /**
     * Builds the entry from the bean, with preview and send URLs chosen for source, plus the mp4
     * URL and the size, then sends it. Returns null without sending when position is negative or
     * there is no host.
     */
    public GifLocalEntry send(GifBean bean, int position) {
        GifLocalEntry entry = null;
        if (position >= 0 && host != null) {
            entry = new GifLocalEntry(GifUrlPicker.getPreviewUrl(bean, source), GifUrlPicker.getSendUrl(bean, source), bean.mp4Url);
            entry.setDimension(bean.width, bean.height);
            sendEntry(entry, position);
        }
        return entry;
    }

    public void sendEntry(GifLocalEntry entry, int position) {
        if (entry == null || position < 0 || host == null) {
            return;
        }
        gifEntry = entry;
        // Removes a timeout queued by an earlier send so it cannot run against the entry just
        // stored.
        handler.removeCallbacks(timeoutRunnable);

        // targets without a package name or older LINE versions get the gif url as text
        boolean modifyGif = false;

        // The text fallback is considered only while an input delegate exists.
        AppContextHolder delegate = InputBootstrap.instance.delegate;
        if (delegate != null) {
            String packageName = AppContextHolder.getCurrentEditorInfo().packageName;
            if (TextUtils.isEmpty(packageName)) {
                modifyGif = true;
            } else if ("jp.naver.line.android".equals(packageName)) {
                modifyGif = true;
                Context context = AppGlobals.context;
                if (context != null) {
                    try {
                        // That package gets the file only at or above this versionCode; if the
                        // package is not installed, the text fallback stays on.
                        if (context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= 16071301) {
                            modifyGif = false;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        ErrorReporter.report("com/android/inputmethod/latin/utils/ApplicationUtils", "getVersionCode", e);
                    }
                }
            }
        }

        // Commits sendUrl as text and ends the send, with no download or timeout set up.
        if (modifyGif) {
            host.commitText(gifEntry.sendUrl, false, false);
            return;
        }

        // A file already saved at the entry's local path is dispatched at once, under the mp4 URL
        // for mp4 entries and under sendUrl otherwise.
        String localPath = GifDispatcher.getLocalPath(gifEntry);
        if (!TextUtils.isEmpty(localPath) && app.util.FileUtils.exists(localPath)) {
            GifDispatcher.send(GifDispatcher.getLocalPath(gifEntry), GifDispatcher.isMp4(gifEntry) ? gifEntry.mp4Url : gifEntry.sendUrl, host, sendCallback);
            EventLogger.logIntEvent(200140, GifDispatcher.isMp4(gifEntry) ? 2 : 1);
            return;
        }

        // When the URL to send is the preview URL itself, the image cached for the preview is
        // dispatched as the file.
        if (TextUtils.equals(GifDispatcher.isMp4(gifEntry) ? gifEntry.mp4Url : gifEntry.sendUrl, gifEntry.previewUrl)) {
            String preview = ImageLoader.getInstance(AppGlobals.context).getCachedPath(gifEntry.previewUrl);
            if (preview != null) {
                GifDispatcher.send(preview, GifDispatcher.isMp4(gifEntry) ? gifEntry.mp4Url : gifEntry.sendUrl, host, sendCallback);
                EventLogger.logIntEvent(200140, 1);
                return;
            }
        }

        // A download with a timeoutMs fallback starts only for real widths other than 480 and 720.
        // At those two widths the timeout runnable is posted at once, so only the cached preview
        // or a preview download is tried.
        if (DensityUtil.getRealWidth() != 480 && DensityUtil.getRealWidth() != 720) {
            // Cancels an earlier download that is still running before the new request replaces
            // it.
            if (pendingTask != null) {
                HttpClient.cancelDownload(pendingTask);
            }
            EventLogger.logIntEvent(200315, source);
            // The position goes into the request, and GifNewPage reads the request tag back as
            // that position.
            pendingTask = new SkinDownloadRequest(position, taskListener);
            pendingTask.url = GifDispatcher.isMp4(gifEntry) ? gifEntry.mp4Url : gifEntry.sendUrl;
            pendingTask.savePath = GifDispatcher.getLocalPath(gifEntry);
            sendStarted = false;
            // Runs the cleaner registered for the GIF cache directory, if there is one, before a
            // new file is saved there.
            FileCleaner cleaner = CleanManager.getInstance().findByPath(GifDispatcher.getCacheDir());
            if (cleaner != null) {
                cleaner.clean();
            }
            HttpClient.startDownload(pendingTask);
            handler.postDelayed(timeoutRunnable, timeoutMs);
        } else {
            pendingTask = new SkinDownloadRequest(position, taskListener);
            pendingTask.url = GifDispatcher.isMp4(gifEntry) ? gifEntry.mp4Url : gifEntry.sendUrl;
            pendingTask.savePath = GifDispatcher.getLocalPath(gifEntry);
            sendStarted = false;
            FileCleaner cleaner = CleanManager.getInstance().findByPath(GifDispatcher.getCacheDir());
            if (cleaner != null) {
                cleaner.clean();
            }
            handler.post(timeoutRunnable);
        }
    }

    /**
     * Receives the dispatch results from every GifDispatcher.send call made here.
     */
    public final ShareResultListener sendCallback = new ShareResultListener() {
        @Override
        public void onCancel() {
            if (gifEntry.type == 2) {
                EventLogger.logEvent(100601, null);
            }
            if (showInPanel) {
                //save the sent gif for panel use
                GifLocalEntry current = gifEntry;
                // Copies the URLs and the size into a new entry for the recent list.
                GifLocalEntry recent = new GifLocalEntry(current.previewUrl, current.sendUrl, current.mp4Url);
                recent.setDimension(current.width, current.height);
                GifViewProvider.instance.saveRecentGif(recent);
            }

            EventLogger.logEvent(100413, null);
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onLinkReady(String content) {
            // Link results reach callback only while an input delegate exists.
            AppContextHolder delegate = InputBootstrap.instance.delegate;
            if (delegate != null) {
                if (callback != null) {
                    callback.onLinkReady(content);
                }
            }
        }
    };

    /**
     * Listens to pendingTask and passes its events on to viewListener.
     */
    public final DownloadListener taskListener = new DownloadListener() {

        @Override
        public void onDownloadCanceled(SkinDownloadRequest request) {
            // Before any dispatch, a cancel of the current task restarts that download instead of
            // reaching the view listener.
            if (!sendStarted) {
                if (request != null && pendingTask != null) {
                    if (request.equals(pendingTask)) {
                        HttpClient.startDownload(pendingTask);
                        return;
                    }
                }
            }
            if (viewListener != null) {
                viewListener.onDownloadCanceled(request);
            }
        }

        @Override
        public void onDownloadStarted(SkinDownloadRequest request) {
            EventLogger.logIntEvent(200413, source);
            if (viewListener != null) {
                viewListener.onDownloadStarted(request);
            }
        }

        @Override
        public void onDownloadSucceeded(SkinDownloadRequest request) {
            EventLogger.logIntEvent(200414, source);
            EventLogger.logIntEvent(200316, source);
            if (viewListener != null) {
                viewListener.onDownloadSucceeded(request);
            }
            // Marks dispatch as begun so that a queued timeoutRunnable does nothing. The file at
            // savePath is sent under the downloaded URL, and the stat value is 2 for an .mp4 URL
            // and 1 otherwise.
            sendStarted = true;
            GifDispatcher.send(request.savePath, request.url, host, sendCallback);
            if (request.url.endsWith(".mp4")) {
                EventLogger.logIntEvent(200140, 2);
            } else {
                EventLogger.logIntEvent(200140, 1);
            }
        }

        @Override
        public void onDownloadFailed(SkinDownloadRequest request) {
            // The failure is only passed on; the timeout stays queued and may still send the
            // cached preview.
            if (viewListener != null) {
                viewListener.onDownloadFailed(request);
            }
        }
    };
}
