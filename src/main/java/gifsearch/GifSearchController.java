package gifsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.inputview.convenient.gif.GifCoverRenderer;
import com.brirevel.kb.inputview.convenient.gif.GifNewPageListener;
import com.brirevel.kb.inputview.convenient.gif.GifSearchPage;
import com.brirevel.kb.inputview.convenient.gif.GifSendManager;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;
import com.brirevel.kb.inputview.convenient.gif.parser.PreffParser;
import com.brirevel.kb.inputview.convenient.gif.widget.GifAdapter;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.widget.AutoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.EmojiPageAdapterWrapper;
import app.media.AppDataUtil;
import app.net.HttpClient;
import app.util.TaskExecutor;
import gifview.GifTagAdapter;
import page.PageContext;
import parse.TenorParser;
import request.GifRequestTask;
import request.RequestCallback;

/**
 * Loads and shows the results of one GIF search page: the first page comes from the page's onEmpty
 * request, later ones from onLoadMore while the server hands a cursor. A tap on a result sends it,
 * a tap on a related tag searches that tag in the same page.
 */
public final class GifSearchController implements AutoRecyclerView.OnLoadListener, RequestCallback,
        HttpClient.DownloadListener {
    /** Main-thread handler the search pages share; a page leaving clears all its messages. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final GifSearchPage page;
    public final Context context;
    public final PageContext pagesContext;
    public final String keyword;
    public final int searchType;
    public final GifAdapter gifAdapter;
    /** The results with the tag row as header. */
    public final EmojiPageAdapterWrapper adapter;
    public final GifSendManager loader;
    public final GifCoverRenderer renderer = new GifCoverRenderer();
    /** Seeds the cover layout, so one keyword always gets the same cover. */
    public final long seed;
    public ViewStub searchViewStub;
    public AutoRecyclerView recyclerView;
    public RecyclerView tagRecyclerView;
    public GifTagAdapter tagAdapter;
    public List<String> tags;
    /** The keyword the shown results belong to (a tapped tag replaces it). */
    public String query;
    /** Cursor of the next page; empty when the server has no more. */
    public String nextOffset;
    /** Bumped when a tapped tag replaces the query; answers of older requests are dropped. */
    public int generation;

    public GifSearchController(GifSearchPage page, Context context, PageContext pagesContext, String keyword, int searchType) {
        this.page = page;
        this.context = context;
        this.pagesContext = pagesContext;
        this.keyword = keyword;
        this.query = keyword;
        this.searchType = searchType;
        this.seed = keyword == null ? 0 : keyword.hashCode();
        gifAdapter = new GifAdapter(context, HttpClient.getSource(context));
        gifAdapter.itemClickListener = itemClickListener;
        adapter = new EmojiPageAdapterWrapper(context, gifAdapter);
        loader = new GifSendManager(pagesContext, this, new GifNewPageListener(), true);
    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof Integer) || (Integer) tag >= gifAdapter.items.size()) {
                return;
            }
            int position = (Integer) tag;
            GifBean bean = gifAdapter.items.get(position);
            EventLogger.logEvent(200418, searchType == 0 ? "search" : "search_category");
            loader.send(bean, position);
            EventLogger.logEvent(201023, (searchType == 0 ? "search" : "search_category") + "|" + bean.fromWhere
                    + "|" + AreaHelper.getLanguageCodes());
            AppDataUtil.reportGifSource(bean);
        }
    };

    /** A tapped tag: its results replace the shown ones. */
    public final View.OnClickListener tagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof String)) {
                return;
            }
            query = (String) tag;
            generation++;
            EventLogger.logEvent(200009, query);
            nextOffset = null;
            gifAdapter.items.clear();
            gifAdapter.notifyDataSetChanged();
            page.setLoadingStatus(3);
            TaskExecutor.executeTask(new GifRequestTask(new String[]{query, ""}, GifRequestTask.TYPE_SEARCH, "search_tag",
                    callbackFor(generation)), false);
        }
    };

    /** Related tags of the keyword, as {"tags": [...]}; they fill the tag row. */
    public final RequestCallback tagCallback = new RequestCallback() {
        @Override
        public void onRequestStarted() {
        }

        @Override
        public void onRequestPending(String message) {
        }

        @Override
        public void onRequestSuccess(int sourceType, String body) {
            try {
                JSONArray array = new JSONObject(body).optJSONArray("tags");
                if (array == null) {
                    return;
                }
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String tag = array.optString(i);
                    if (!TextUtils.isEmpty(tag)) {
                        list.add(tag);
                    }
                }
                showTags(list);
            } catch (JSONException e) {
                onRequestFailed(sourceType, e.getMessage());
            }
        }

        @Override
        public void onRequestFailed(int sourceType, String message) {
        }
    };

    /** Keeps the tags and shows them once the tag row exists. */
    public void showTags(List<String> tags) {
        this.tags = tags;
        if (tagAdapter != null && tags != null) {
            tagAdapter.setTags(tags);
        }
    }

    @Override
    public void onLoadMore() {
        if (TextUtils.isEmpty(nextOffset)) {
            page.setLoadingStatus(2);
            return;
        }
        page.setLoadingStatus(3);
        TaskExecutor.executeTask(new GifRequestTask(new String[]{query, nextOffset}, GifRequestTask.TYPE_SEARCH,
                searchType == 0 ? "search" : "search_category", callbackFor(generation)), false);
    }

    /** Passes a request's answers on only while the query it was made for is still shown. */
    public RequestCallback callbackFor(final int requestGeneration) {
        return new RequestCallback() {
            @Override
            public void onRequestStarted() {
                if (requestGeneration == generation) {
                    GifSearchController.this.onRequestStarted();
                }
            }

            @Override
            public void onRequestPending(String message) {
                if (requestGeneration == generation) {
                    GifSearchController.this.onRequestPending(message);
                }
            }

            @Override
            public void onRequestSuccess(int sourceType, String body) {
                if (requestGeneration == generation) {
                    GifSearchController.this.onRequestSuccess(sourceType, body);
                }
            }

            @Override
            public void onRequestFailed(int sourceType, String message) {
                if (requestGeneration == generation) {
                    GifSearchController.this.onRequestFailed(sourceType, message);
                }
            }
        };
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onRequestPending(String message) {
    }

    @Override
    public void onRequestSuccess(int sourceType, String body) {
        GifResponseParser parser = sourceType == 2 ? new TenorParser() : new PreffParser();
        List<GifBean> items;
        try {
            JSONObject json = new JSONObject(body);
            items = parser.parseGifs(parser.getGifArray(json));
            nextOffset = parser.getNextPage(json);
        } catch (JSONException e) {
            onRequestFailed(sourceType, e.getMessage());
            return;
        }
        if (items != null) {
            gifAdapter.items.addAll(items);
            gifAdapter.notifyDataSetChanged();
        }
        if (gifAdapter.items.isEmpty()) {
            page.setLoadingStatus(1);
        } else {
            page.setLoadingStatus(TextUtils.isEmpty(nextOffset) ? 2 : 0);
        }
    }

    @Override
    public void onRequestFailed(int sourceType, String message) {
        page.setLoadingStatus(gifAdapter.items.isEmpty() ? 1 : 4);
    }

    @Override
    public void onDownloadStarted(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (tag instanceof Integer) {
            gifAdapter.selectedPosition = (Integer) tag;
            page.updateItemState((Integer) tag, true);
        }
    }

    @Override
    public void onDownloadSucceeded(HttpClient.SkinDownloadRequest request) {
        onDownloadEnded(request);
    }

    @Override
    public void onDownloadFailed(HttpClient.SkinDownloadRequest request) {
        onDownloadEnded(request);
    }

    @Override
    public void onDownloadCanceled(HttpClient.SkinDownloadRequest request) {
        onDownloadEnded(request);
    }

    private void onDownloadEnded(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (tag instanceof Integer) {
            gifAdapter.selectedPosition = -1;
            page.updateItemState((Integer) tag, false);
        }
    }
}
