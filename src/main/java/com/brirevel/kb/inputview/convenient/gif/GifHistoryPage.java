/*
 * Keeps a newest-first list of up to 24 sent GIF entries and shows it in a grid, with a no-recent
 * view when the list is empty at creation. The first activation creates a GifSendManager and
 * schedules LoadHistoryRunnable, which fills the history off the main thread and then calls
 * refreshHistory. After that, bindItem moves each newly sent entry to the front. Tapping an entry
 * of type 0 tags its source and sends it through the loader. Tapping an entry of type 1 shares a
 * link, which shareListener commits into the text field. Download callbacks mark and clear the
 * pressed cell, and deactivation or detach cancels any pending send.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.util.ToastHelper;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.convenient.ItemListPage;
import app.input.InputBootstrap;
import app.share.theme.ShareResultListener;
import app.util.FileUtils;
import app.util.TaskExecutor;
import app.util.ViewUtil;
import app.feedback.TextCommitter;
import app.feedback.WordComposer;
import app.media.AppDataUtil;
import app.net.HttpClient;
import gifdata.GifDataCache;
import gifdata.GifStatsHelper;
import gif.GifHistoryAdapter;
import gif.GifViewHolder;
import page.PageContext;
import org.json.JSONArray;
import router.AppRouterHolder;
import client.ClientInfo;
import service.ServiceLocator;
import text.StringUtils;
import report.ErrorReporter;
import dispatch.GifDispatcher;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class GifHistoryPage extends ItemListPage implements HttpClient.DownloadListener {
    /**
     * Holds GifLocalEntry objects, newest first, capped at 24 by bindItem. Adapters receive
     * copies, so a change here shows only after refreshHistory.
     */
    public final ArrayList history = new ArrayList();
    public GifLocalEntry selectedEntry;
    /**
     * A weak reference does not keep the adapter alive, so every use checks get() for null.
     */
    public WeakReference<GifHistoryAdapter> adapterRef;
    /**
     * Set once the history load has been scheduled. bindItem refreshes the grid only after this is
     * set. Nothing in this class clears it, so the load runs once per page.
     */
    public boolean registered;
    public GifSendManager loader;
    public boolean historyChanged;
    public final NoSupportListener noSupportListener = new NoSupportListener();
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Context context = view.getContext();
            EventLogger.log(200408, "gifhistory");
            EventLogger.log(201119,
                    ((AppRouterHolder) ServiceLocator.getInstance().skinProvider)
                            .getCurrentPackageName() + "|" + GifHistoryPage.this.getTitle());
            Object tag = view.getTag();
            if (tag != null && GifHistoryPage.this.history != null) {
                // The tag is read as the entry's list position. The bounds check drops stale
                // positions; for example, position 5 with three entries does nothing.
                int position = (int) ((Integer) tag);
                if (position >= 0 && position < GifHistoryPage.this.history.size()) {
                    GifHistoryPage.this.selectedEntry = (GifLocalEntry) GifHistoryPage.this.history.get(position);
                    String sendUrl = GifHistoryPage.this.selectedEntry.sendUrl;
                    if (GifHistoryPage.this.selectedEntry.type == 0) {
                        EventLogger.log(200418, "history");
                        EventLogger.log(201023, "recent|none|" + AreaHelper.getLanguageCodes());
                        EventLogger.log(201025, GifStatsHelper.instance.getSessionId());
                        // Only http or https URLs are checked for a source. Other values skip
                        // straight to the send.
                        if (GifHistoryPage.this.selectedEntry != null && GifHistoryPage.this.selectedEntry.sendUrl != null
                                && (GifHistoryPage.this.selectedEntry.sendUrl.startsWith("https:") || GifHistoryPage.this
                                        .selectedEntry.sendUrl.startsWith("http:"))) {
                            // Tag the GIF with its source, known only from the host of its URL
                            GifBean gifBean = null;
                            if (!TextUtils.isEmpty(GifHistoryPage.this.selectedEntry.sendUrl)) {
                                gifBean = new GifBean();
                                gifBean.tinyUrl = GifHistoryPage.this.selectedEntry.sendUrl;
                                // The substring checks run in order, so the first match wins. A
                                // URL matching none of them sets gifBean back to null, and nothing
                                // is reported.
                                if (GifHistoryPage.this.selectedEntry.sendUrl.contains("media.tenor.co")) {
                                    gifBean.fromWhere = "tenor";
                                } else if (GifHistoryPage.this.selectedEntry.sendUrl.contains("media.gifskey.com")) {
                                    gifBean.fromWhere = "gifskey";
                                } else if (GifHistoryPage.this.selectedEntry.sendUrl
                                        .contains("gifcdn.example")) {
                                    gifBean.fromWhere = "human";
                                } else {
                                    gifBean = null;
                                }
                            }

                            if (gifBean != null) {
                                AppDataUtil.reportGifSource(gifBean);
                            }
                        }

                        // The send happens whether or not a source was reported.
                        GifHistoryPage.this.loader.sendEntry(GifHistoryPage.this.selectedEntry, position);
                    } else if (GifHistoryPage.this.selectedEntry.type == 1) {
                        EventLogger.log(200312, "gif-1");
                        // Any pending send is cancelled before sharing, so a type-1 tap replaces a
                        // type-0 send that is still in flight.
                        GifHistoryPage.this.loader.cancelSend();
                        PageContext host = GifHistoryPage.this.host;
                        String shareLink = GifHistoryPage.this.selectedEntry.sendUrl;
                        // An invalid path ends the tap after the cancel, without sharing anything.
                        if (FileUtils.isValidPath(shareLink)) {
                            GifDispatcher.send(shareLink, "https://link.example/gif", host, GifHistoryPage.this.shareListener);
                        }
                    }
                }
            }
        }
    };
    public final ShareResultListener shareListener = new ShareResultListener() {
        @Override
        public final void onLinkReady(String link) {
            // Commits a fixed link rather than the link argument. When words are being composed,
            // the link is appended to them so they are not lost.
            WordComposer wordComposer;
            InputBootstrap inputBootstrap = InputBootstrap.instance;
            ClientInfo clientInfo = (ClientInfo) inputBootstrap.service;
            LatinIME ime = InputViewSwitcher.instance.ime;
            if (ime != null) {
                wordComposer = ime.controller.inputLogic.wordComposer;
            } else {
                wordComposer = null;
            }
            // With no IME instance, wordComposer stays null, which counts as having no composing
            // text.
            boolean hasComposingText = wordComposer != null && wordComposer.hasComposingText();
            if (hasComposingText) {
                String cachedText = wordComposer.cachedText;
                String composedText = wordComposer.composedText.toString();
                // cachedText wins whenever it is non-null, even over a longer composedText. The
                // result is that text, a space, then the link.
                String text = StringUtils.concat(cachedText == null ? composedText : cachedText,
                        " https://link.example/gif");
                // The second argument is the full length of the combined text here, while the
                // plain branch passes 0.
                TextCommitter.getInstance().commitText(text, text.length(), true);
            } else {
                TextCommitter.getInstance().commitText("https://link.example/gif", 0, true);
            }
        }

        @Override
        public final void onCancel() {
            EventLogger.log(200303, "gif-1");
            EventLogger.log(100413, null);
        }
    };
    public final PageContext pageContext;

    public GifHistoryPage(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public final View createView(Context context) {
        View content = View.inflate(context, R.layout.page_gif_no_load_recycle, null);
        RecyclerView recyclerView = content.findViewById(R.id.recycler);

        int spanCount = 2;
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (!KeyboardModeState.isKeyboardShown()) {
                spanCount = 3;
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        GifHistoryAdapter gifHistoryAdapter = new GifHistoryAdapter(context);
        // The adapter gets a copy, so later edits to history do not reach it until refreshHistory
        // copies the list again.
        gifHistoryAdapter.gifList = new ArrayList(this.history);
        gifHistoryAdapter.notifyDataSetChanged();
        gifHistoryAdapter.onItemClickListener = this.itemClickListener;
        recyclerView.setAdapter(gifHistoryAdapter);
        this.adapterRef = new WeakReference<>(gifHistoryAdapter);
        this.contentView = content;
        FrameLayout frameLayout = new FrameLayout(context);
        // The choice between content and the no-recent view is made once, here. refreshHistory can
        // later put the content view back, but no code here switches back to the no-recent view.
        if (this.history != null && !this.history.isEmpty()) {
            ViewUtil.setSingleChild(frameLayout, content, null);
        } else {
            ViewUtil.setSingleChild(frameLayout, createNoRecentView(context), null);
        }

        this.container = frameLayout;
        return frameLayout;
    }

    @Override
    public final void bindItem(Object object) {
        GifLocalEntry gifLocalEntry = (GifLocalEntry) object;
        this.loaded = true;
        this.historyChanged = true;
        // Moves an equal entry to the front instead of duplicating it. For example, re-sending the
        // entry at index 10 of 24 removes it and reinserts it at index 0, so the size stays 24. A
        // new entry added to a full list makes 25 entries, and the oldest one is trimmed.
        if (this.history.contains(gifLocalEntry)) {
            this.history.remove(gifLocalEntry);
        }

        this.history.add(0, gifLocalEntry);
        while (this.history.size() > 24) {
            this.history.remove(this.history.size() - 1);
        }

        // Before registration the list is only updated. The grid is redrawn later, when the load's
        // refresh runs.
        if (this.registered) {
            ClientInfo clientInfo = (ClientInfo) InputBootstrap.instance.service;
            InputViewSwitcher inputViewHolder = InputViewSwitcher.instance;
            ConvenientLayout convenientLayout = null;
            if (inputViewHolder.convenientLayoutRef != null) {
                convenientLayout = (ConvenientLayout) inputViewHolder.convenientLayoutRef.get();
            }

            // In one of these modes the list is left alone while the pager shows its first item
            int index = 0;
            // Scans the 7 hashTagModes. If the current mode matches one and the pager shows item
            // 0, the method returns with no refresh. If it matches but the pager is elsewhere or
            // missing, the loop breaks and the grid refreshes. If nothing matches, index reaches 7
            // and the grid also refreshes.
            while (index < 7) {
                if (inputViewHolder.currentMode != InputViewSwitcher.hashTagModes[index]) {
                    ++index;
                    continue;
                }

                if (convenientLayout != null && convenientLayout.viewPager != null
                        && convenientLayout.viewPager.getCurrentItem() == 0) {
                    return;
                }

                break;
            }

            this.refreshHistory();
        }
    }

    @Override
    public final boolean isEmpty2() {
        // Fewer than 6 entries counts as empty here: 5 entries gives true, 6 gives false.
        return this.history == null || this.history.size() < 6;
    }

    @Override
    public final void clearItems() {
        // loaded is set only by bindItem, so the provider is cleared only after something has been
        // sent in this page.
        if (this.loaded) {
            GifViewProvider.instance.clear();
        }
    }

    // Converts the stored history of JSON arrays into a list of entries written with Gson
    public static void migrateHistoryFormat() {
        // Each stored item is a JSON array. Indices 1 to 3 hold the preview, send and mp4 URLs,
        // and index 4 holds the type, defaulting to 0. Index 0 is not read.
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(FileUtils.readFile(GifDataCache.getDirectory() + "/history.txt"));
            array.toString();
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                GifLocalEntry gifLocalEntry = new GifLocalEntry();
                gifLocalEntry.previewUrl = item.getString(1);
                gifLocalEntry.sendUrl = item.getString(2);
                gifLocalEntry.mp4Url = item.getString(3);
                gifLocalEntry.type = item.optInt(4, 0);
                list.add(gifLocalEntry);
            }
        } catch (Exception exception) {
            ErrorReporter.reportThrowable("com/brirevel/kb/inputview/convenient/gif/GifHistoryPage", "updateDataFormat",
                    exception);
            exception.toString();
        }

        try {
            FileUtils.writeFile(GifDataCache.getDirectory() + "/history.txt",
                    new Gson().toJson(list));
        } catch (Exception exception) {
            ErrorReporter.reportThrowable("com/brirevel/kb/inputview/convenient/gif/GifHistoryPage", "updateDataFormat",
                    exception);
            exception.toString();
        }
    }

    public final void handleSelection(HttpClient.SkinDownloadRequest request) {
        // The request tag is read as the list position of the cell that started the download.
        int position = (int) ((Integer) HttpClient.SkinDownloadRequest.getTag(request));
        if (this.adapterRef != null && this.adapterRef.get() != null) {
            // Setting -1 clears the adapter's remembered pressed cell, so a rebind does not show
            // it checked again.
            this.adapterRef.get().pressedPosition = -1;
            this.setItemPressed(position, false);
        }
    }

    public final void refreshHistory() {
        GifHistoryAdapter gifHistoryAdapter = this.adapterRef != null ? (GifHistoryAdapter) this.adapterRef.get()
                : null;
        if (gifHistoryAdapter != null) {
            gifHistoryAdapter.gifList = new ArrayList(this.history);
            gifHistoryAdapter.notifyDataSetChanged();
            // The content view is put back only when history is non-empty and both the container
            // and the content view exist.
            if (this.history != null && !this.history.isEmpty() && this.container != null
                    && this.contentView != null) {
                ViewUtil.setSingleChild(this.container, this.contentView, null);
            }
        }
    }

    public final void setItemPressed(int position, boolean pressed) {
        GifViewHolder viewHolder;
        // Acts only when contentView is a RecyclerView. A position that is not laid out gives a
        // null view, and then nothing changes.
        if (this.contentView != null && this.contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.contentView;
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null && recyclerView.getChildViewHolder(itemView) != null
                    && (viewHolder = ((GifViewHolder) recyclerView.getChildViewHolder(itemView)))
                            != null) {
                viewHolder.setChecked(pressed);
            }
        }
    }

    @Override
    public final void onDownloadSucceeded(HttpClient.SkinDownloadRequest request) {
        // Success and failure both clear the pressed mark. Cancel and progress leave the mark in
        // place.
        this.handleSelection(request);
    }

    @Override
    public final void onDownloadProgress(HttpClient.SkinDownloadRequest request, double progress) {
    }

    @Override
    public final String getTitle() {
        return "gif｜gifhistory";
    }

    @Override
    public final void onDownloadFailed(HttpClient.SkinDownloadRequest request) {
        this.handleSelection(request);
    }

    @Override
    public final void onDownloadStarted(HttpClient.SkinDownloadRequest request) {
        Object requestId = HttpClient.SkinDownloadRequest.getTag(request);
        // A non-Integer tag is ignored, so no cell is marked.
        if (requestId instanceof Integer) {
            int position = (Integer) requestId;
            GifHistoryAdapter gifHistoryAdapter = this.adapterRef != null ? this.adapterRef.get() : null;
            if (gifHistoryAdapter != null) {
                // Stored in the adapter as well, so the mark survives when the cell is rebound
                // while scrolling.
                gifHistoryAdapter.pressedPosition = position;
                this.setItemPressed(position, true);
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // Each attach copies the current history into the adapter, which picks up entries bound
        // while the view was detached.
        this.refreshHistory();
    }

    @Override
    public final void onDownloadCanceled(HttpClient.SkinDownloadRequest request) {
    }

    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // The loader is created once and reused on every later activation.
            if (this.loader == null) {
                this.loader = new GifSendManager(this.pageContext, this, this.noSupportListener, false);
            }

            if (!this.registered) {
                LoadHistoryRunnable historyLoader = new LoadHistoryRunnable(this);
                // Loading runs through the task executor. LoadHistoryRunnable posts refreshHistory
                // back once it is done.
                TaskExecutor.executeTask(historyLoader, false);
                this.registered = true;
            }

            // The statistics event is posted 300 ms later, and StatisticsRunnable checks again
            // that the page is still active.
            CandidateViewUtils.postDelayed(new StatisticsRunnable(this), 300L);
        }

        if (!active && this.loader != null) {
            this.loader.cancelSend();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        // Detaching counts as deactivation, so any pending send is cancelled.
        this.setActive(false);
    }

    /**
     * Passed to GifSendManager. When it reports a link, it logs the link and shows the
     * gif_no_support toast; on cancel it only logs.
     */
    public static final class NoSupportListener implements ShareResultListener {
        @Override
        public final void onLinkReady(String link) {
            EventLogger.log(200417, link);
            ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
        }

        @Override
        public final void onCancel() {
            EventLogger.log(100069, null);
        }
    }
}
