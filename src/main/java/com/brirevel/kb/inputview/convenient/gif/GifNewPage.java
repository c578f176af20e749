/*
 * Shows a grid of trending GIFs for the keyboard panel and sends the one that is tapped. When the
 * page first needs a loading view, createLoadingView tries to rebuild the list from the cached
 * first response plus the cached manual GIFs. If that yields items, onEmpty requests a fresh first
 * page through requestCallback, which swaps out the cached items and rewrites the cache; otherwise
 * the normal loading view shows until the first response fills the list. Later pages come from
 * onLoadMore using nextOffset and are appended by this page's own RequestCallback methods. A
 * lazily created GifSendManager does the sending and reports download events back, which drive the
 * highlight on the tapped item.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TaskExecutor;
import parse.GifskeyParser;
import parse.LansaroParser;
import app.candidate.control.KeyboardModeState;
import app.net.HttpClient;
import gif.GifViewHolder;
import media.GifUrlPicker;
import app.convenient.StatePage;
import page.PageContext;
import parse.TenorParser;
import report.ErrorReporter;
import request.GifRequestTask;
import request.RequestCallback;
import router.AppRouterHolder;
import service.ServiceLocator;
import gifdata.GifStatsHelper;
import app.media.AppDataUtil;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;
import com.brirevel.kb.inputview.convenient.gif.parser.PreffParser;
import com.brirevel.kb.inputview.convenient.gif.widget.GifAdapter;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.widget.AutoRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trending GIF page. Its list can be filled at once from a cached first response and then replaced
 * by a fresh first page; later pages are appended through onLoadMore.
 */
public final class GifNewPage extends StatePage implements RequestCallback, AutoRecyclerView.OnLoadListener, HttpClient.DownloadListener {

    /**
     * Grid adapter whose items list is the one list that every load path writes to; hasContent
     * reads its item count, and detaching clears it.
     */
    public final GifAdapter adapter;

    //gif发送
    public GifSendManager sendManager;

    /**
     * Page host handed to GifSendManager, which commits text to it or passes it to
     * GifDispatcher.send.
     */
    public final PageContext panelHost;

    /**
     * Parser for the response being handled; each path reassigns it from the source prefix before
     * using it (4, 2 and 6 each have their own parser, any other value uses PreffParser).
     */
    public GifResponseParser parser;

    /**
     * Offset of the next trending page, and null stops onLoadMore. It is set from each non-manual
     * response, restored from the cache, and reset to null on detach.
     */
    public String nextOffset;

    /**
     * True while the list shows items restored from the cache; in that state the loading and error
     * views are suppressed and a fresh first response with an offset replaces the list. A
     * background task clears it once a fresh response has been written to the cache.
     */
    public boolean fromCache = false;

    /**
     * Instance field initializers such as listener and requestCallback run before this body, so
     * both are set by the time any click arrives.
     */
    public GifNewPage(Context context, PageContext panelHost) {
        super(context);
        adapter = new GifAdapter(this.context, HttpClient.getSource(context));
        adapter.notifyDataSetChanged();
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(200418, "new");
                EventLogger.logEvent(200408, "gifnew");
                EventLogger.logEvent(201119, ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getRouteName() + "|" + "gif｜gifnew");
                String layoutAlgorithm = GifStatsHelper.instance.getSessionId();
                EventLogger.logEvent(201025, layoutAlgorithm);
                // The tag holds the adapter position of the tapped item; a position at or past the
                // end of the list is ignored, for example after detaching has cleared the items.
                int position = (int) v.getTag();
                if (adapter != null && position < adapter.items.size()) {
                    GifBean bean = (GifBean) adapter.items.get(position);
                    if (bean != null) {
                        if (GifUrlPicker.isMp4(bean)) {
                            EventLogger.logEvent(200985, null);
                        } else {
                            EventLogger.logEvent(200986, null);
                        }
                        // Passes this page as the download listener, so the onDownload methods
                        // below drive the item highlight, and passes showInPanel as true so sent
                        // GIFs are saved as recents.
                        if (sendManager == null) {
                            sendManager = new GifSendManager(panelHost, GifNewPage.this, listener, true);
                        }
                        sendManager.send(bean, position);
                        EventLogger.logEvent(201023, "trending" + "|" + bean.fromWhere + "|" + AreaHelper.getLanguageCodes());
                        AppDataUtil.reportGifSource(bean);
                    }
                }
            }
        };
        this.panelHost = panelHost;
    }

    @Override
    public View createView(Context context) {
        return pageView.createContainer();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = View.inflate(context, R.layout.gl_layout_autorecycle, null);
        AutoRecyclerView r = root.findViewById(R.id.recycler);
        // Portrait always uses 2 columns; any other orientation uses 3, or 2 in compact mode. For
        // example, landscape outside compact mode gives a span of 3.
        int span = 2;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            span = KeyboardModeState.isCompactMode() ? 2 : 3;
        }
        r.setLayoutManager(new GridLayoutManager(context, span));
        r.setAdapter(adapter);
        r.setOnLoadListener(this);
        return root;
    }

    @Override
    public View createLoadingView(LayoutInflater inflater, ViewGroup container) {
        // Restores the first trending page from the cache so the list can appear without a
        // spinner. The source key defaults to "-1", and a value that cannot be parsed also leaves
        // -1; either case skips the cache.
        String oldCacheData = AppDataUtil.getCacheString("key_gif_manual_cache_data", "");
        String newCacheData = AppDataUtil.getCacheString("key_gif_new_cache_data", "");
        String newCacheDataOffset = AppDataUtil.getCacheString("key_gif_new_cache_data_offset", "");
        String newCacheDataSource = AppDataUtil.getCacheString("key_gif_new_cache_data_source", "-1");
        int newCacheDataSourceInt = -1;
        if (!TextUtils.isEmpty(newCacheDataSource)) {
            try {
                newCacheDataSourceInt = Integer.parseInt(newCacheDataSource);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifNewPage", "loadLocalGifNewData", e);
                DebugConfig.printStackTrace(e);
            }
        }
        if (TextUtils.isEmpty(newCacheData) || newCacheDataSourceInt == -1) {
            fromCache = false;
        } else {
            // Uses the same prefix-to-parser mapping as the network paths, because requestCallback
            // stores the source prefix next to the cached body.
            if (newCacheDataSourceInt == 4) {
                parser = new LansaroParser();
            } else if (newCacheDataSourceInt == 2) {
                parser = new TenorParser();
            } else if (newCacheDataSourceInt == 6) {
                parser = new GifskeyParser();
            } else {
                parser = new PreffParser();
            }
            JSONArray addedArray = null;
            try {
                JSONObject results = new JSONObject(newCacheData);
                addedArray = parser.getGifArray(results);
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifNewPage", "loadLocalGifNewData", e);
                e.toString();
            }
            if (addedArray != null) {
                // Switches to the content state the same way the success paths do, before the
                // cached items are added.
                pageView.setState(1);
                ((AutoRecyclerView) pageView.contentView).setLoadStatus(0);
                appendGifs(addedArray, newCacheDataSourceInt, false);
                // Manual GIFs come from their own cache key under prefix 1, so appendGifs puts
                // them at the front, ahead of the cached trending items.
                if (!TextUtils.isEmpty(oldCacheData)) {
                    JSONArray manualArray = null;
                    JSONObject oldResults = null;
                    try {
                        oldResults = new JSONObject(oldCacheData);
                        manualArray = oldResults.optJSONArray("gifs");
                    } catch (JSONException e) {
                        ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifNewPage", "addManualGif", e);
                        e.toString();
                    }
                    if (manualArray != null) {
                        appendGifs(manualArray, 1, false);
                    }
                }
                // Restores the offset so that scrolling continues from where the cached page
                // ended.
                nextOffset = newCacheDataOffset;
                // True only if parsing produced at least one item; a cached array that parses to
                // nothing falls back to the normal loading view.
                fromCache = adapter != null && adapter.items.size() > 0;
            } else {
                fromCache = false;
            }
        }
        // With cached items on screen, onEmpty fetches a fresh first page in the background and no
        // loading view is returned.
        if (fromCache) {
            onEmpty();
            return null;
        }
        return super.createLoadingView(inflater, container);
    }

    @Override
    public View createErrorView(LayoutInflater inflater, ViewGroup container) {
        // Keeps the cached items visible instead of showing an error view.
        if (fromCache) {
            return null;
        }
        return super.createErrorView(inflater, container);
    }

    @Override
    public void setActive(boolean active) {
        // Leaving the page cancels the pending download and the queued timeout of any unfinished
        // send.
        super.setActive(active);
        if (!active) {
            if (sendManager != null) {
                sendManager.cancelSend();
            }
        } else {
            // The trending stat runs 300 ms later and checks active itself, so switching away
            // within that time skips it.
            CandidateViewUtils.postDelayed(new TrendingStatRunnable(this), 300L);
        }
    }

    @Override
    public String getTitle() {
        return "gif｜gifnew";
    }

    /**
     * Handles the pages requested by onLoadMore. Unlike requestCallback, it never replaces the
     * list or writes the cache; it only appends items and advances nextOffset.
     */
    @Override
    public void onRequestSuccess(int prefix, String results) {
        if (prefix == 4) {
            parser = new LansaroParser();
        } else if (prefix == 2) {
            parser = new TenorParser();
        } else if (prefix == 6) {
            parser = new GifskeyParser();
        } else {
            parser = new PreffParser();
        }
        JSONArray addedArray = null;
        try {
            JSONObject json = new JSONObject(results);
            addedArray = parser.getGifArray(json);
            // Prefix 1 responses leave the current nextOffset in place.
            if (prefix != 1) {
                nextOffset = parser.getNextPage(json);
            }
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifNewPage", "requestSuccess", e);
            DebugConfig.printStackTrace(e);
        }
        // A response whose JSON or GIF array cannot be read is handled as a failure.
        if (addedArray == null) {
            onRequestFailed(prefix, "addedArray parse error");
            return;
        }
        // An empty "[]" array leaves both the list and the page state unchanged.
        if (TextUtils.isEmpty(addedArray.toString()) || (!TextUtils.equals("[]", addedArray.toString()))) {
            pageView.setState(1);
            ((AutoRecyclerView) pageView.contentView).setLoadStatus(0);
            appendGifs(addedArray, prefix, false);
        }
    }

    @Override
    public void onRequestPending(String msg) {
    }

    @Override
    public void onRequestStarted() {
    }

    /**
     * Prefix 1 failures are ignored. Otherwise, with nothing shown the page switches to state 2;
     * with items shown, only the list footer gets load status 1, so the loaded items stay visible.
     */
    @Override
    public void onRequestFailed(int prefix, String msg) {
        if (prefix == 1) {
            return;
        }
        if (!hasContent()) {
            pageView.setState(2);
        } else {
            ((AutoRecyclerView) pageView.contentView).setLoadStatus(1);
        }
    }

    /**
     * First-page callback used by onEmpty. If the list came from the cache and the response has a
     * next offset, the fresh page replaces the list; otherwise it is appended after switching to
     * the content state. Example: 20 cached items plus 3 manual ones, then a response with offset
     * "x" and 30 items, leaves exactly those 30 items, because the manual ones are cleared too.
     */
    public final RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onRequestStarted() {

        }

        @Override
        public void onRequestPending(String text) {

        }

        @Override
        public void onRequestSuccess(int prefix, String body) {
            if (prefix == 4) {
                parser = new LansaroParser();
            } else if (prefix == 2) {
                parser = new TenorParser();
            } else if (prefix == 6) {
                parser = new GifskeyParser();
            } else {
                parser = new PreffParser();
            }
            JSONArray addedArray = null;
            String offset = "";
            try {
                JSONObject results = new JSONObject(body);
                addedArray = parser.getGifArray(results);
                if (prefix != 1) {
                    nextOffset = parser.getNextPage(results);
                    offset = parser.getNextPage(results);
                }
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifNewPage$1", "requestSuccess", e);
                e.toString();
            }
            if (addedArray == null) {
                onRequestFailed(prefix, "addedArray parse error");
                return;
            }
            if (fromCache && !TextUtils.isEmpty(offset)) {
                appendGifs(addedArray, prefix, true);
            } else {
                pageView.setState(1);
                ((AutoRecyclerView) pageView.contentView).setLoadStatus(0);
                appendGifs(addedArray, prefix, false);
            }
            // Only a response that has a next offset is cached, together with that offset and the
            // source prefix, which createLoadingView later maps back to a parser. The cache writes
            // and the clearing of fromCache run on a background task.
            if (!TextUtils.isEmpty(offset) && addedArray != null) {
                final String finalOffset = offset;
                final int finalPrefix = prefix;
                final String finalBody = body;
                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        fromCache = false;
                        AppDataUtil.putCacheString("key_gif_new_cache_data", finalBody);
                        AppDataUtil.putCacheString("key_gif_new_cache_data_offset", finalOffset);
                        AppDataUtil.putCacheString("key_gif_new_cache_data_source", String.valueOf(finalPrefix));
                    }
                }, false);
            }
        }

        // Handles failure the same way as the page's own onRequestFailed.
        @Override
        public void onRequestFailed(int prefix, String msg) {
            if (prefix == 1) {
                return;
            }
            if (!hasContent()) {
                pageView.setState(2);
            } else {
                ((AutoRecyclerView) pageView.contentView).setLoadStatus(1);
            }
        }
    };

    @Override
    public boolean hasContent() {
        return adapter.getItemCount() > 0;
    }

    /**
     * Parses addedArray with the parser for prefix and adds the GIFs to the shared adapter list.
     * When the array is null or parses to no items, nothing changes, not even a requested replace,
     * so isReplace clears the list only when new items are ready to take its place.
     */
    public void appendGifs(JSONArray addedArray, int prefix, boolean isReplace) {
        if (prefix == 4) {
            parser = new LansaroParser();
        } else if (prefix == 2) {
            parser = new TenorParser();
        } else if (prefix == 6) {
            parser = new GifskeyParser();
        } else {
            parser = new PreffParser();
        }
        if (addedArray == null) {
            return;
        }
        final List<GifBean> items = parser.parseGifs(addedArray);
        if (items == null || items.isEmpty()) {
            return;
        }
        // manual gifs go to the front of the list
        final boolean isRecent = prefix == 1;
        final GifAdapter targetAdapter = adapter;
        if (isReplace) {
            targetAdapter.items.clear();
            targetAdapter.notifyDataSetChanged();
        }
        if (isRecent) {
            targetAdapter.items.addAll(0, items);
        } else {
            targetAdapter.items.addAll(items);
        }
        targetAdapter.notifyDataSetChanged();
    }

    public final GifNewPageListener listener = new GifNewPageListener();

    /**
     * Requests the page at nextOffset with this page as the callback, so the results reach
     * onRequestSuccess and are appended; a null offset, as after detach, requests nothing.
     */
    @Override
    public void onLoadMore() {
        String offset = nextOffset;
        if (offset != null) {
            TaskExecutor.executeTask(new GifRequestTask(new String[]{offset}, 0, "trending", this), false);
        }
    }

    /**
     * Sets the checked look on the item at adapter position mPosition only while its view is laid
     * out; positions that are off screen, or content views that are not a RecyclerView, are
     * skipped.
     */
    public void updateItemState(int mPosition, boolean select) {
        if (pageView != null) {
            if (pageView.contentView != null) {
                if (pageView.contentView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) pageView.contentView;
                    View view = recyclerView.getLayoutManager().findViewByPosition(mPosition);
                    if (view != null) {
                        if (null != recyclerView.getChildViewHolder(view)) {
                            GifViewHolder holder = (GifViewHolder) recyclerView.getChildViewHolder(view);
                            if (holder != null) {
                                holder.setChecked(select);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached through GifSendManager's task listener; the request tag is the tapped position,
     * which stays highlighted while the GIF downloads.
     */
    @Override
    public void onDownloadStarted(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (tag instanceof Integer) {
            int position = (int) tag;
            // selectedPosition holds the highlighted item; -1 means none.
            adapter.selectedPosition = position;
            updateItemState(position, true);
        }
    }

    @Override
    public void onDownloadCanceled(HttpClient.SkinDownloadRequest request) {

    }

    @Override
    public void onDownloadProgress(HttpClient.SkinDownloadRequest request, double progress) {

    }

    /**
     * Failure and success both reset selectedPosition to -1 and clear the highlight.
     */
    @Override
    public void onDownloadFailed(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (tag instanceof Integer) {
            int position = (int) tag;
            adapter.selectedPosition = -1;
            updateItemState(position, false);
        }
    }

    @Override
    public void onDownloadSucceeded(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (tag instanceof Integer) {
            int position = (int) tag;
            adapter.selectedPosition = -1;
            updateItemState(position, false);
        }
    }

    /**
     * Detaching drops every item and the next offset so the page starts over the next time it is
     * shown; it also resets GifViewProvider and cancels any send in progress through
     * setActive(false).
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        nextOffset = null;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        GifViewProvider.instance.reset();
        setActive(false);
    }

    /**
     * Requests the first page with an empty offset through requestCallback rather than this page,
     * so that response can replace cached items and update the cache.
     */
    @Override
    public void onEmpty() {
        final RequestCallback rq = requestCallback;
        TaskExecutor.executeTask(new GifRequestTask(new String[]{""}, 0, "trending", rq), false);
    }
}
