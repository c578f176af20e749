/*
 * Shows a two-column grid of skins for the category named by the launching intent, fetches the
 * list over HTTP and opens a detail screen when a skin is tapped. loadCategory reads the category
 * and runs the first request in the background, then appends the wrapped results to the adapter on
 * the UI thread. The gallery's first group uses a one-page endpoint; other categories use
 * fetchSkinList, which pages. The fields page, totalPage, mLoading and mLastRequestedCount are
 * shared by these loaders and the scroll listener, which asks for the next page once the grid is
 * scrolled to its end.
 */
package com.brirevel.kb.skins;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.content.itemdata.SkinRankingItem;

import support.core.log.Logger;
import support.core.permission.PermissionUtils;

import lib.worker.tasks.execution.priority.PrioritizedTask;
import lib.worker.tasks.execution.priority.chain.Continuation;
import lib.worker.tasks.execution.priority.chain.Task;

import app.ApiConfig.ApiUrls;
import app.AppContext;
import lib.keyboard.core.AppVersionInfo;
import config.PrefNames;
import base.keyboard.common.prefs.PrefHelper;
import lib.keyboard.core.skin.ApplyPageContinuation;
import lib.keyboard.core.skin.BackClickListener;
import lib.keyboard.core.skin.FetchPageContinuation;
import lib.keyboard.core.skin.ImeSwitchHelper;
import lib.keyboard.core.skin.ProgressRunnable;
import lib.keyboard.core.skin.ShowLoadingCallable;
import lib.keyboard.core.skin.list.view.binder.LoadingDelegate;
import lib.keyboard.core.skin.list.view.binder.SkinItemDelegate;
import lib.keyboard.core.skin.list.model.ColoredSkinItem;
import lib.keyboard.core.skin.list.model.LoadingItem;
import app.ui.BaseActivity;
import com.brirevel.kb.util.AppStateUtils;
import lib.keyboard.core.common.net.http.request.HttpGetRequest;
import lib.keyboard.core.common.net.http.request.HttpRequest;
import app.net.HttpClient;
import locale.LocaleUtils;
import lib.keyboard.core.common.device.ScanListener;
import lib.keyboard.core.common.device.ScanRunnable;
import lib.keyboard.core.common.device.StorageMonitor;
import lib.keyboard.core.common.adapter.SkinItemList;
import lib.keyboard.core.common.adapter.SkinMoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

public class SkinMoreActivity extends BaseActivity {
    public View actionBarView;
    public RecyclerView mRecyclerView;
    public RelativeLayout mNetworkErrorLayout;
    public RelativeLayout mLoadingLayout;
    public SkinMoreAdapter mAdapter;

    public String category;
    /**
     * Next page number to request for a paged category; it advances only after a non-empty
     * response, and onNewIntent resets it to 1.
     */
    public int page = 1;
    /**
     * Page count last reported by the server; while it is 0, page <= totalPage is false and
     * scrolling loads nothing more.
     */
    public int totalPage = 0;
    /**
     * True while a request is in flight, so the scroll listener does not start a second one.
     */
    public boolean mLoading = false;
    /**
     * Item count at which the last scroll-triggered load started; a new load needs a different
     * count, so resting at the same end of the list does not repeat the request.
     */
    public int mLastRequestedCount;

    /**
     * Both are refreshed from the layout manager each time scrolling becomes idle.
     */
    public int mItemCount;
    public int mLastVisiblePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_more);
        ActivityHelper.init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("preff.action.hide.share");

        actionBarView = findViewById(R.id.in_actionbar);
        ImageView backView = actionBarView.findViewById(R.id.action_bar_icon);
        backView.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_back_drawable));
        backView.setOnClickListener(new BackClickListener(SkinMoreActivity.this));

        mRecyclerView = findViewById(R.id.recyclerview);
        mNetworkErrorLayout = findViewById(R.id.network_error_layout);
        mLoadingLayout = findViewById(R.id.load_loading_layout);

        // The grid has two spans per row, so a span size of 1 is one column and 2 is the full
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // skin cards take one column, other rows span the full width
                if (mAdapter.items != null) {
                    return mAdapter.items.get(position) instanceof ColoredSkinItem ? 1 : 2;
                }
                return 0;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SkinMoreAdapter();
        // Skin cards get the shared click listener below; loading rows are bound by
        // LoadingDelegate.
        mAdapter.typePool.register(ColoredSkinItem.class, new SkinItemDelegate(itemClickListener));
        mAdapter.typePool.register(LoadingItem.class, new LoadingDelegate());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More data is considered only once scrolling has settled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                mItemCount = layoutManager.getItemCount();
                mLastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Example: 20 items, last fully visible position 19, mLastRequestedCount 0, not
                // loading, page 2 and totalPage 3. The load starts and mLastRequestedCount becomes
                // 20, so another idle event at 20 items is ignored until the list grows.
                if (mLastRequestedCount != mItemCount && mLastVisiblePosition == mItemCount - 1
                        && !mLoading && page <= totalPage) {
                    mLastRequestedCount = mItemCount;
                    // Three chained steps, each given this activity, run on the UI thread, then a
                    // background executor, then the UI thread again; each starts after the one
                    // before it completes.
                    Task.call(new ShowLoadingCallable(SkinMoreActivity.this), Task.UI_THREAD_EXECUTOR)
                            .continueWith(new FetchPageContinuation(SkinMoreActivity.this), Task.BACKGROUND_EXECUTOR, null)
                            .continueWith(new ApplyPageContinuation(SkinMoreActivity.this), Task.UI_THREAD_EXECUTOR, null);
                }
            }
        });
        // The same method serves the first load, the retry button and onNewIntent.
        loadCategory(getIntent());
        mNetworkErrorLayout.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the category of the latest intent.
                refreshCategory(SkinMoreActivity.this, getIntent());
            }
        });

    }

    public static void refreshCategory(SkinMoreActivity activity, Intent intent) {
        activity.loadCategory(intent);
    }

    public final void loadCategory(Intent intent) {
        if (intent == null) {
            return;
        }
        // A non-empty "extra" wins over "category_name"; if both are absent, category is null and
        // the method returns before touching any view.
        String extra = intent.getStringExtra("extra");
        if (!TextUtils.isEmpty(extra)) {
            category = extra;
        } else {
            category = intent.getStringExtra("category_name");
        }
        if (category == null) {
            return;
        }
        ((TextView) actionBarView.findViewById(R.id.action_bar_title)).setText(category);
        // The grid stays hidden and the loading layout visible until the UI-thread continuation
        // below swaps them back.
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                // An empty category or the gallery's first group uses the gallery endpoint with
                // page fixed at 1; every other category goes through fetchSkinList, which supports
                // paging.
                if (TextUtils.isEmpty(category) || TextUtils.equals(category, getString(R.string.gallery_first_group_name))) {
                    List<SkinItem> items = new ArrayList<>();
                    try {
                        mLoading = true;
                        long time = PrefHelper.getLong(AppContext.getContext(), "key_switch_to_default_ime_time", 0);
                        // users who switched within the last 72 hours count as new
                        boolean newUser = System.currentTimeMillis() - time < 72 * 60 * 60 * 1000;
                        // A stored time of 0 means no switch was recorded, and that user also
                        // counts as new. Example: a switch 10 hours ago gives 36,000,000 ms, under
                        // the 259,200,000 ms limit, so newuser=1.
                        if (time == 0) {
                            newUser = true;
                        }
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        StringBuilder stringBuilder = new StringBuilder(ApiUrls.GALLERY_URL);
                        // Sent as t: the last skin update time from preferences, or 0 when none is
                        // stored.
                        long updateTime = PrefHelper.getLong(AppContext.getContext(), "key_skin_update_time", 0);
                        stringBuilder.append("?page=1").append("&app_version=").append(AppVersionInfo.appVersion)
                                .append("&system_version=").append(Build.VERSION.SDK_INT)
                                .append("&channel=").append(AppContext.getContext().channel)
                                .append("&width=").append(displayMetrics.widthPixels)
                                .append("&height=").append(displayMetrics.heightPixels)
                                .append("&country=").append(LocaleUtils.getCountry(AppContext.getContext(), "ZZ"))
                                .append("&t=").append(updateTime)
                                .append("&newuser=").append(newUser ? 1 : 0);
                        HttpRequest httpRequest = new HttpRequest(new HttpGetRequest(stringBuilder.toString()));
                        String data = (String) httpRequest.execute();
                        if (!TextUtils.isEmpty(data)) {
                            // Marks page 1 as used, though with totalPage 0 no further page is
                            // requested for this group.
                            page++;
                            SkinRankingItem fgi = new Gson().fromJson(data, SkinRankingItem.class);
                            items = fgi.list;
                            // Setting totalPage to 0 makes page <= totalPage false, so scrolling
                            // never requests more for this group.
                            totalPage = 0;
                        }
                        mLoading = false;
                    } catch (JsonSyntaxException e) {
                        Logger.log(e);
                    }
                    // Both branches return a SkinItemList of ColoredSkinItem rows, which the
                    // continuation below casts back.
                    return wrapItems(items);
                } else {
                    return wrapItems(fetchSkinList(SkinMoreActivity.this));

                }
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                // This continuation runs on the UI thread after the background call finishes.
                mLoadingLayout.setVisibility(View.GONE);
                SkinItemList datas = (SkinItemList) task.getResult();
                List old = mAdapter.items;
                if (old == null) {
                    old = new ArrayList<>();
                }
                // Results are appended to the adapter's current list, which is why onNewIntent
                // empties it before loading a new category.
                old.addAll(datas);
                // The error view appears only when there is no network and nothing to show; cached
                // rows, or a connection with no results, keep the grid visible.
                if (!HttpClient.isNetworkAvailable(AppContext.getContext()) && old.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                }
                mAdapter.updateItems(old);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);

    }

    /**
     * Fetches one page of the current category from the category endpoint. It sends the activity's
     * page and then advances it, and it stores the server's totalPage. It runs on a background
     * thread and returns an empty list when the response is empty; each returned item is tagged
     * with the source "theme-relate".
     */
    public static List<SkinItem> fetchSkinList(SkinMoreActivity activity) {
        List<SkinItem> items = new ArrayList<>();
        try {
            // Set before the request so that a scroll event cannot start another load in the
            // meantime.
            activity.mLoading = true;
            long time = PrefHelper.getLong(AppContext.getContext(), "key_switch_to_default_ime_time", 0);
            // users who switched within the last 72 hours count as new
            boolean newUser = System.currentTimeMillis() - time < 72 * 60 * 60 * 1000;
            if (time == 0) {
                newUser = true;
            }
            StringBuilder stringBuilder = new StringBuilder(ApiUrls.CATEGORY_URL);
            stringBuilder.append("?app_version=").append(AppVersionInfo.appVersion)
                    .append("&system_version=").append(Build.VERSION.SDK_INT)
                    .append("&newuser=").append(newUser ? 1 : 0)
                    .append("&device=android")
                    .append("&channel=").append(AppContext.getContext().channel)
                    .append("&country=").append(LocaleUtils.getCountry(AppContext.getContext(), "ZZ"))
                    .append("&section=").append(activity.category)
                    .append("&page=").append(activity.page)
            ;
            HttpRequest httpRequest = new HttpRequest(new HttpGetRequest(stringBuilder.toString()));
            String data = (String) httpRequest.execute();
            // Posted to the UI thread whether or not the response had data.
            activity.runOnUiThread(new ProgressRunnable(activity));
            if (!TextUtils.isEmpty(data)) {
                activity.page++;
                SkinRankingItem fgi = new Gson().fromJson(data, SkinRankingItem.class);
                items = fgi.list;
                activity.totalPage = fgi.totalPage;
                for (SkinItem item : items) {
                    item.source = "theme-relate";
                }
            }
            activity.mLoading = false;
        } catch (JsonSyntaxException e) {
            Logger.log(e);
        }
        return items;
    }

    /**
     * Wraps each skin in a ColoredSkinItem with a placeholder color. The start index is the
     * current time modulo the color count, and colors then cycle in order. With 5 colors and a
     * start of 3, items 0, 1 and 2 get colors 3, 4 and 0. A null or empty list gives an empty
     * SkinItemList.
     */
    public final List<Object> wrapItems(List<SkinItem> skinItems) {
        int length = GalleryListFragment.PLACEHOLDER_COLORS.length;
        int i = (int) (System.currentTimeMillis() % length);
        List<SkinItem> newItems = new ArrayList<>();
        if (skinItems != null && !skinItems.isEmpty()) {
            for (SkinItem item : skinItems) {
                newItems.add(item);
            }
        }
        List<Object> items = new SkinItemList();
        if (newItems.size() > 0) {
            for (int i1 = 0; i1 < newItems.size(); i1++) {
                ColoredSkinItem coloredItem = new ColoredSkinItem();
                coloredItem.skinItem = newItems.get(i1);
                coloredItem.color = GalleryListFragment.PLACEHOLDER_COLORS[(i1 + i) % length];
                items.add(coloredItem);
            }
        }
        return items;
    }

    /**
     * Removes the last row only if it is a LoadingItem, then refreshes the adapter; a list with no
     * rows is left alone.
     */
    public static void removeLoadingItem(SkinMoreActivity activity) {
        List items = activity.mAdapter.items;
        if (items == null || items.isEmpty()) {
            return;
        }
        Object lastItem = items.get(items.size() - 1);
        if (lastItem instanceof LoadingItem) {
            items.remove(lastItem);
            activity.mAdapter.updateItems(items);
        }
    }

    /**
     * Repeated fast taps are dropped. The tips and add views ask the user to enable the keyboard
     * when it is not enabled. Any other view must carry a SkinItem tag with a package name; that
     * name is recorded, then the item opens in SkinDetailActivity as JSON under "skin_bean". Items
     * without a package do nothing.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (AppStateUtils.isFastClick()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.tips || id == R.id.add) {
                if (!ImeSwitchHelper.getInstance().isEnabled(AppContext.getContext())) {
                    ImeSwitchHelper.getInstance().requestEnable(SkinMoreActivity.this);
                    return;
                }
            } else {
                Object obj = view.getTag();
                final Context context = SkinMoreActivity.this;
                if (obj == null || !(obj instanceof SkinItem) || context == null) {
                    return;
                }
                SkinItem item = (SkinItem) obj;
                if (!TextUtils.isEmpty(item.packageX)) {
                    final String mAppPackage = item.packageX;
                    recordApkClick(SkinMoreActivity.this, context, mAppPackage);
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    intent.setClass(SkinMoreActivity.this, SkinDetailActivity.class);
                    intent.putExtra("skin_bean", gson.toJson(item));
                    startActivityForResult(intent, 0);
                }
            }

        }
    };

    /**
     * Keeps a JSON array of tapped package names in preferences. A missing or unparseable value
     * starts a new array. A name already present, compared ignoring case, is not added and nothing
     * is written: stored ["a.b"] plus a tap on "A.B" leaves the stored value unchanged.
     */
    public static void recordApkClick(SkinMoreActivity activity, Context context, String packageName) {
        String str = PrefHelper.getString(context, "key_gallery_apk_click_list", "");
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(str)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(str);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
            }
        }
        boolean isClicked = false;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String pkg = (String) jsonArray.get(i);
                if (!TextUtils.isEmpty(pkg) && packageName.equalsIgnoreCase(pkg)) {
                    isClicked = true;
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        if (!isClicked) {
            jsonArray.put(packageName);
            String now2SaveAfterEqualOrLarge = jsonArray.toString();
            PrefHelper.putString(context, PrefNames.DEFAULT_FILE, "key_gallery_apk_click_list", now2SaveAfterEqualOrLarge);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new category starts over: its own page count and an empty list. It also becomes
        // the intent that the error view's retry reloads.
        setIntent(intent);
        page = 1;
        totalPage = 0;
        mLastRequestedCount = 0;
        mAdapter.updateItems(new ArrayList<>());
        loadCategory(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || grantResults == null) {
            return;
        }
        // Only request codes 105 and 0 are handled, and only the first entry of grantResults is
        // checked.
        Context context = AppContext.getContext();
        if (null != context
                && (requestCode == 105 || requestCode == 0)
                && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    StorageMonitor monitor = StorageMonitor.instance;
                    ScanListener listener = new ScanListener();
                    // On a grant, a storage scan is queued in the background at priority 10, and a
                    // broadcast limited to this app's package reports the storage as available.
                    Task.runInBackground(new PrioritizedTask<>(new ScanRunnable(monitor, listener), 10));

                    Intent intent = new Intent("sdcard.available.action");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

        }

        if (requestCode == 105 || requestCode == 0) {
            if ((grantResults != null && grantResults.length > 0)
                    && grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !PermissionUtils
                    .hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // On a denial while write permission is still missing, a preference flag records
                // that the storage warning applies.
                PrefHelper.putBoolean(AppContext.getContext(),
                        "no_storage_permission_warning", true);
            }
        }
    }
}
