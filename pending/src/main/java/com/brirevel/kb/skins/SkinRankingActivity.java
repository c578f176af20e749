/*
 * Shows a ranked, single-column list of skins that loads page by page. loadNextPage chains four
 * steps: it reads the keyboard-switch time in the background, builds the URL and adds a loading
 * footer on the UI thread, runs the HTTP GET in the background, and then parses and appends the
 * results on the UI thread. The fields page, totalPage and isLoading are shared by that chain and
 * the scroll listener, which asks for the next page at the bottom of the list. The listener is
 * attached in onResume and removed in onPause.
 */
package com.brirevel.kb.skins;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.content.itemdata.SkinRankingItem;

import app.ApiConfig.ApiUrls;
import app.AppContext;
import lib.keyboard.core.AppVersionInfo;
import base.keyboard.common.prefs.PrefHelper;
import lib.keyboard.core.skin.BaseListActivity;
import lib.keyboard.core.skin.list.view.binder.LoadingDelegate;
import lib.keyboard.core.skin.list.view.binder.RankingDelegate;
import lib.keyboard.core.skin.list.model.LoadingItem;
import lib.keyboard.core.skin.list.model.RankingItem;
import lib.keyboard.core.common.net.http.request.HttpGetRequest;
import lib.keyboard.core.common.net.http.request.HttpRequest;
import lib.keyboard.core.common.adapter.SkinListAdapter;
import lib.keyboard.core.common.adapter.SkinItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class SkinRankingActivity extends BaseListActivity {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SkinListAdapter adapter;
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * Next page to request; it advances only after a successful parse.
     */
    public int page = 1;
    /**
     * Set from each response; while it is 0 the scroll listener loads nothing, so loadInitialData
     * alone starts the first page.
     */
    public int totalPage = 0;

    /**
     * Set at the start of loadNextPage and cleared in its last step, on both success and failure.
     */
    public boolean isLoading = false;

    @Override
    public boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    public void loadInitialData() {
        // The first page is requested here rather than through the scroll listener.
        super.loadInitialData();
        loadNextPage();
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_skin_ranking, null);
        recyclerView = root.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinListAdapter();
        adapter.typePool.register(RankingItem.class, new RankingDelegate());
        adapter.typePool.register(LoadingItem.class, new LoadingDelegate());
        recyclerView.setAdapter(adapter);
        // Created here but registered with the list only in onResume.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // reached the bottom: load the next page
                if (!ViewCompat.b(SkinRankingActivity.this.recyclerView, 1) && !isLoading && page <= totalPage) {
                    loadNextPage();
                }
            }
        };
        return root;
    }

    public final void loadNextPage() {
        isLoading = true;
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                return PrefHelper.getLong(AppContext.getContext(),
                        "key_switch_to_default_ime_time", 0);
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                // The preference read in the previous step gives 0 when no switch was ever
                // recorded.
                Long selectImeTime = (Long) task.getResult();
                // users who switched within the last 72 hours count as new
                boolean isFirstDay = System.currentTimeMillis() - selectImeTime < 72 * 60 * 60 * 1000;
                if (selectImeTime == 0) {
                    isFirstDay = true;
                }
                StringBuilder buf = new StringBuilder(ApiUrls.RANKING_URL);
                buf.append("?app_version=").append(AppVersionInfo.appVersion)
                        .append("&system_version=").append(Build.VERSION.SDK_INT)
                        .append("&newuser=").append(isFirstDay ? 1 : 0)
                        .append("&device=android")
                        .append("&channel=").append(AppContext.getContext().channel)
                        .append("&country=").append(Locale.getDefault().getCountry())
                        .append("&page=").append(page)
                ;
                String url = buf.toString();
                // From the second page on, a LoadingItem footer is appended unless the last row
                // already is one; the parse step removes it again.
                if (page > 1) {
                    List items = adapter.items;
                    if (items != null && !(items.get(items.size() - 1) instanceof LoadingItem)) {
                        items.add(new LoadingItem());
                        adapter.items = items;
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                }
                return url;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                String url = (String) task.getResult();
                HttpRequest httpRequest = new HttpRequest(new HttpGetRequest(url));
                // Runs on a background executor; the response body is passed on to the next step
                // as a String.
                return (String) httpRequest.execute();
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                String data = (String) task.getResult();
                List items = adapter.items;
                if (items != null) {
                    // The footer is removed before parsing. After removal the list size equals the
                    // footer's old index: with 10 rows and the footer at 10, notifyItemRemoved
                    // gets 10.
                    Object lastItem = items.get(items.size() - 1);
                    if (lastItem instanceof LoadingItem) {
                        items.remove(lastItem);
                        adapter.items = items;
                        adapter.notifyItemRemoved(items.size());
                    }
                }
                // Throwing faults this task, so the last step shows the error view instead of
                // reading a result.
                if (TextUtils.isEmpty(data)) {
                    throw new RuntimeException("request data result is empty");
                }
                SkinRankingItem skinRankingItem = new Gson().fromJson(data, SkinRankingItem.class);
                for (SkinItem item : skinRankingItem.list) {
                    item.source = "ranking";
                }
                return skinRankingItem;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                // Cleared on both paths, so a later scroll or refresh can start another load.
                isLoading = false;
                if (task.isFaulted()) {
                    SkinRankingActivity.this.setLoadingVisibility(View.GONE);
                    SkinRankingActivity.this.setErrorVisibility(View.VISIBLE);
                } else {
                    SkinRankingItem skinRankingItem = (SkinRankingItem) task.getResult();
                    totalPage = skinRankingItem.totalPage;
                    SkinRankingActivity.this.setLoadingVisibility(View.GONE);
                    SkinRankingActivity.this.setErrorVisibility(View.GONE);
                    // The page counter moves forward only here, after a successful parse.
                    page += 1;
                    List items = adapter.items;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Start offset into the placeholder colors, taken from the current time, so
                    // the colors cycle from a varying point.
                    int commonPositionDiff = (int) (currentTimeMillis % GalleryListFragment.PLACEHOLDER_COLORS.length);
                    List<Object> dataList = new SkinItemList();
                    // at most ten entries per page
                    for (int index = 0, limit = skinRankingItem.list.size() <= 10 ? skinRankingItem.list.size() : 10; index < limit; ++index) {
                        // Example: with 10 rows already shown, the first new entry gets position
                        // 11 and the tenth gets 20.
                        RankingItem coloredItem = new RankingItem();
                        coloredItem.color = GalleryListFragment.PLACEHOLDER_COLORS[(index + commonPositionDiff) % GalleryListFragment.PLACEHOLDER_COLORS.length];
                        coloredItem.skinItem = skinRankingItem.list.get(index);
                        // position continues from the rows already in the list.
                        coloredItem.position = items.size() + index + 1;
                        dataList.add(coloredItem);
                    }
                    items.addAll(dataList);
                    // An empty list after appending means nothing has loaded, so the error view is
                    // shown instead.
                    if (items.size() == 0) {
                        SkinRankingActivity.this.setLoadingVisibility(View.GONE);
                        SkinRankingActivity.this.setErrorVisibility(View.VISIBLE);
                    } else {
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached here and reattached in onResume, so the listener is registered once for each
        // resumed period.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }
}
