/*
 * Shows one skin's detail card above a two-column grid of other skins, and pages more skins in as
 * the user scrolls. The skin arrives as JSON in the launching intent. loadSkinFromIntent parses
 * it, puts the detail card in the adapter, fetches a skin list on a background thread, and appends
 * the filtered grid items on the UI thread. Scroll state, page counters and the loading flag are
 * public fields that the load-more steps and FetchFinishedRunnable receive through the activity.
 * Login callbacks and payment results are routed to the detail binder, and onDestroy undoes the
 * registrations made in onCreate.
 */
package com.brirevel.kb.skins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.content.itemdata.SkinRankingItem;

import d.k.a.q;
import d.k.a.z;

import app.ApiConfig.ApiUrls;
import app.AppContext;
import app.keyboard.core.AppVersionInfo;
import app.keyboard.core.account.AccountManager;
import app.keyboard.core.account.LoginProvider;
import app.keyboard.core.account.SimpleLoginListener;
import app.ui.BaseActivity;
import app.keyboard.core.common.adapter.Items;
import app.keyboard.core.common.adapter.SkinListAdapter;
import app.keyboard.core.common.event.EventCenter;
import app.keyboard.core.common.network.http.request.HttpGetRequest;
import app.keyboard.core.common.network.http.request.HttpRequest;
import app.keyboard.core.common.statistic.ActionLogger;
import app.keyboard.core.common.statistic.StatisticUtils;
import com.brirevel.kb.common.statistic.EventLogger;
import app.keyboard.core.common.utils.DensityUtils;
import locale.LocaleUtils;
import base.keyboard.common.prefs.PrefHelper;
import app.keyboard.core.preview.PreviewWindowManager;
import app.keyboard.core.preview.PurchaseUiHelper;
import app.keyboard.core.skin.BackClickListener;
import app.keyboard.core.skin.FetchFinishedRunnable;
import app.keyboard.core.skin.LoadMoreRequestContinuation;
import app.keyboard.core.skin.LoadMoreResultContinuation;
import app.keyboard.core.skin.LoadMoreStartCallable;
import app.keyboard.core.skin.SkinKeyboardPreviewFragment;
import app.keyboard.core.skin.detail.item.LoadingItem;
import app.keyboard.core.skin.detail.item.SectionTitleItem;
import app.keyboard.core.skin.detail.item.SkinDetailItem;
import app.keyboard.core.skin.detail.item.SkinGridItem;
import app.keyboard.core.skin.detail.view.binder.LoadingItemBinder;
import app.keyboard.core.skin.detail.view.binder.SectionTitleBinder;
import app.keyboard.core.skin.detail.view.binder.SkinDetailBinder;
import app.keyboard.core.skin.detail.view.binder.SkinGridItemBinder;
import app.keyboard.core.skin.local.LocalSkinManager;
import app.keyboard.core.skin.model.LocalSkin;
import app.keyboard.core.track.Tracker;
import app.keyboard.core.track.event.PurchaseEvent;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class SkinDetailActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SkinListAdapter adapter;
    public View actionBarView;
    /**
     * totalItemCount and lastVisiblePosition hold the latest scroll snapshot.
     * lastRequestedItemCount remembers the item count at which the last page was requested, so the
     * same bottom position does not start a second request.
     */
    public int totalItemCount;
    public int lastVisiblePosition;
    public int lastRequestedItemCount;

    /**
     * The next page to ask the server for. It starts at 1 and each non-empty response increments
     * it, so after the first successful fetch it is 2, which buildItemList uses to decide whether
     * to add the section title.
     */
    public int currentPage = 1;
    /**
     * Set from the related-skins response and set to 0 by the general-list path. The scroll
     * listener only starts a request while currentPage is below this value.
     */
    public int totalPages = 0;
    /**
     * Set to true during a fetch and checked by the scroll listener. It is written on the
     * background executor and read on the UI thread.
     */
    public boolean loading = false;
    /**
     * Starts as an empty SkinItem and is replaced by whatever Gson parses from the intent's
     * "skin_bean" extra.
     */
    public SkinItem skinItem = new SkinItem();
    /**
     * These two timestamps bracket the list request, so its duration in milliseconds can be logged
     * when the result arrives.
     */
    public long requestStartTime=0;
    public long requestEndTime = 0;

    /**
     * Binder for the detail card. It is also registered with EventCenter and receives login
     * success and payment results from this activity.
     */
    public SkinDetailBinder paymentHelper;
    public LoginProvider.Listener accountListener;

    /**
     * Handles the "preff.action.hide.share" broadcast by removing the fragment tagged
     * "SkinKeyboardPreviewFragment". It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver shareHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("preff.action.hide.share")) {
                d.k.a.d_2 activity = SkinDetailActivity.this;
                SkinKeyboardPreviewFragment fragment = (SkinKeyboardPreviewFragment) activity.o().I("SkinKeyboardPreviewFragment");
                // Nothing happens when no fragment with that tag is attached.
                if (fragment != null) {
                    q fragmentManager = activity.o();
                    z fragmentTransaction = new d.k.a.a(fragmentManager);
                    fragmentTransaction.h(fragment);
                    fragmentTransaction.e();
                }
            }
        }
    };

    /**
     * Builds the list and its binders and registers the broadcast receiver, the EventCenter
     * receiver and the account listener that onDestroy later removes. It then resets the click
     * throttle and loads the skin from the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        SkinDetailHelper.prepare();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("preff.action.hide.share");
        registerReceiver(shareHideReceiver, intentFilter);

        actionBarView = findViewById(R.id.in_actionbar);
        ImageView actionBarIcon = (ImageView) actionBarView.findViewById(R.id.action_bar_icon);
        actionBarIcon.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_back_drawable));
        actionBarIcon.setOnClickListener(new BackClickListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two spans: grid items take one span each, so they sit side by side. The detail card,
        // section title and loading row take both spans and fill the width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                List items = adapter.items;
                if (items != null) {
                    Object object = items.get(i);
                    if (object instanceof SkinGridItem) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
                // When the adapter has no item list yet, the lookup returns 0.
                return 0;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Adds horizontal margins only to grid cells; see GridSpacingDecoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter = new SkinListAdapter();
        paymentHelper = new SkinDetailBinder(this);
        // Registered with the same receiver and filter that onDestroy passes to
        // EventCenter.unregister.
        EventCenter.register(paymentHelper.eventReceiver, paymentHelper.eventFilter);
        // Each item class maps to one binder, so the adapter chooses how to bind a row from the
        // class of its item.
        adapter.typePool.register(SkinDetailItem.class, paymentHelper);
        adapter.typePool.register(SectionTitleItem.class, new SectionTitleBinder());
        adapter.typePool.register(SkinGridItem.class, new SkinGridItemBinder());
        adapter.typePool.register(LoadingItem.class, new LoadingItemBinder());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                // Uses the last completely visible position, so a page is requested only once the
                // final row is fully on screen.
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Example: with 21 items, position 20 fully visible and lastRequestedItemCount
                // still 11, a request starts and 21 is recorded. Later scrolls at 21 items are
                // ignored until the list grows.
                if (lastRequestedItemCount != totalItemCount && lastVisiblePosition == (totalItemCount - 1)) {
                    if (!loading && currentPage < totalPages) {
                        lastRequestedItemCount = totalItemCount;
                        SkinDetailActivity activity = SkinDetailActivity.this;
                        // The start step runs on the UI thread, the blocking request on the
                        // background executor, and the result is applied on the UI thread. Each
                        // step is handed this activity and works on its public fields.
                        Task.call(new LoadMoreStartCallable(activity), Task.UI_THREAD_EXECUTOR)
                                .continueWith(new LoadMoreRequestContinuation(activity), Task.BACKGROUND_EXECUTOR)
                                .continueWith(new LoadMoreResultContinuation(activity), Task.UI_THREAD_EXECUTOR);
                    }
                }
            }
        });
        // Start, cancel and error only log an action. Success also resumes the purchase of the
        // current skin through the binder's PurchaseUiHelper, when both exist.
        accountListener = new SimpleLoginListener() {
            @Override
            public void onSuccess(AccountInfo info) {
                if (paymentHelper!=null) {
                    PurchaseUiHelper uiHelper = paymentHelper.uiHelper;
                    if (uiHelper != null) {
                        uiHelper.startPurchase(skinItem);
                    }
                }
                ActionLogger.log(105003,null);
            }

            @Override
            public void onStart() {
                ActionLogger.log(105002,null);
            }

            @Override
            public void onCancel() {
                ActionLogger.log(105004,null);
            }

            @Override
            public void onError(Exception e) {
                ActionLogger.log(105005,null);
            }
        };
        // Added to the shared AccountManager listener list and removed again in onDestroy.
        AccountManager.getInstance().listeners.add(accountListener);
        // Resets ClickThrottle's shared last-click time to 0 while holding the ClickThrottle class
        // lock.
        synchronized (ClickThrottle.class) {
            ClickThrottle.lastClickTime = 0L;
        }
        // onNewIntent runs this same load again with the new intent.
        loadSkinFromIntent(getIntent());
    }


    /**
     * Chains five steps. The skin is parsed and the single detail item is built and shown on the
     * UI thread, the skin list is fetched and filtered in the background, and the result is
     * appended on the UI thread. Bolts continueWith runs each step even after a fault, which is
     * why the last step checks isFaulted.
     */
    public final void loadSkinFromIntent(Intent intent){
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // With a null intent, skinItem keeps its current value, so the previous skin is
                // loaded again.
                if (intent!=null){
                    String skin = intent.getStringExtra("skin_bean");
                    Gson gson = new Gson();
                    // Gson fills the SkinItem fields from the "skin_bean" JSON string.
                    skinItem = gson.fromJson(skin, SkinItem.class);
                    EventLogger.logEvent(200495,skinItem.packageX);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR)
        .continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                TextView actionBarTitle = (TextView) actionBarView.findViewById(R.id.action_bar_title);
                actionBarTitle.setText(skinItem.title);

                // At this point the detail card is the first and only item.
                List<Object> items = new Items();
                if (skinItem != null) {
                    SkinDetailItem detailItem = new SkinDetailItem();
                    detailItem.skinItem = skinItem;
                    items.add(detailItem);
                }
                return items;
            }
        },Task.UI_THREAD_EXECUTOR)
        .continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                Items items = (Items) task.getResult();
                // The detail card is shown before the network request starts.
                adapter.setItems(items);
                return null;
            }
        },Task.UI_THREAD_EXECUTOR)
        .continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // Opens the "theme_detail_request_time" span, which the last step closes.
                JumpActionStatistic ja = JumpActionStatistic.Holder.INSTANCE;
                ja.start("theme_detail_request_time");
                requestStartTime = System.currentTimeMillis();
                // Without a category the general skin list is requested, otherwise the related skins
                if (TextUtils.isEmpty(skinItem.category)) {
                    loading = true;
                    List<SkinItem> list = new ArrayList<>();

                    long switchTime = PrefHelper.getLong(AppContext.getInstance(), "key_switch_to_default_ime_time", 0L);
                    // A user counts as new when the default-keyboard switch time is under 3 days
                    // old (259,200,000 ms) or was never stored (0).
                    boolean isNewUser = System.currentTimeMillis() - switchTime < 3 * 24 * 60 * 60 * 1000L;
                    if (switchTime == 0) {
                        isNewUser = true;
                    }

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    long t = PrefHelper.getLong(AppContext.getInstance(), "key_skin_update_time", 0L);
                    // This path always requests page=1. The query carries app version, SDK level,
                    // channel, screen size in pixels, country (fallback "ZZ"), the stored skin
                    // update time and the new-user flag.
                    String url = ApiUrls.skinListUrl + "?page=1"
                            + "&app_version=" + AppVersionInfo.versionName + "&system_version=" + Build.VERSION.SDK_INT + "&channel=" + AppContext.getInstance().channel + "&width=" + metrics.widthPixels + "&height=" + metrics.heightPixels
                            + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(), "ZZ") + "&t=" + t + "&newuser=" + (isNewUser ? 1 : 0);
                    // The request blocks, which is why this step runs on the background executor.
                    String result = (String) new HttpRequest(new HttpGetRequest(url)).execute();

                    // An empty or null response leaves list empty, so buildItemList returns an
                    // empty Items and only the detail card stays.
                    if (!TextUtils.isEmpty(result)) {
                        EventLogger.logEvent(101000, null);
                        // Moves currentPage from 1 to 2 before buildItemList runs, so this first
                        // batch gets the "Related Themes" title.
                        currentPage++;
                        Gson gson = new Gson();
                        SkinRankingItem item1 = gson.fromJson(result, SkinRankingItem.class);
                        list = item1.list;
                        // A total of 0 keeps the scroll listener from requesting more pages of the
                        // general list.
                        totalPages = 0;
                    } else {
                        EventLogger.logEvent(101001, null);
                    }
                    loading = false;
                    return buildItemList(list);
                }
                // fetchRelatedSkins runs first and advances currentPage before buildItemList reads
                // it.
                return buildItemList(fetchRelatedSkins(SkinDetailActivity.this));
            }
        }, Task.BACKGROUND_EXECUTOR)
        .continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                List items;
                int curSize;
                // A faulted fetch is logged here, and the request time is still recorded below.
                if (task.isFaulted()){
                    EventLogger.logEvent(100529,null);
                }
                requestEndTime = System.currentTimeMillis();
                // Logs the elapsed milliseconds as a string; for example, a start of 1000 and an
                // end of 1350 logs "350".
                EventLogger.logEvent(200436,""+(requestEndTime-requestStartTime));
                JumpActionStatistic ja = JumpActionStatistic.Holder.INSTANCE;
                ja.stop("theme_detail_request_time");
                Items result = (Items) task.getResult();
                items = adapter.items;
                // Fetched grid items are appended only when the adapter already holds at least one
                // item, normally the detail card.
                curSize = items == null ? 0 : items.size();
                if (curSize>0){
                    items.addAll(result);
                }
                adapter.setItems(items);
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Blocking fetch of one page of related skins for the current skin's category. It marks
     * loading and requests page currentPage. On a non-empty reply it advances currentPage, stores
     * totalPage and tags each skin's source as "theme-relate". It must run off the UI thread.
     */
    public static List fetchRelatedSkins(SkinDetailActivity activity){
        activity.loading = true;

        long switchTime = PrefHelper.getLong(AppContext.getInstance(),
                "key_switch_to_default_ime_time", 0L);
        // Same new-user rule as the general list: a switch time under 3 days old, or never stored.
        boolean isNewUser = System.currentTimeMillis() - switchTime < 3 * 24 * 60 * 60 * 1000L;
        if (0 == switchTime) {
            isNewUser = true;
        }
        // Unlike the general list, this query adds device=android, the skin's category and
        // currentPage as page. It sends no screen size or update time.
        String url = ApiUrls.relatedSkinUrl + "?app_version=" + AppVersionInfo.versionName +
                "&system_version=" + Build.VERSION.SDK_INT + "&newuser=" + (
                isNewUser ? 1 : 0) + "&device=android&channel=" + AppContext.getInstance().channel
                + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(),
                "ZZ") + "&category=" + activity.skinItem.category + "&page=" + activity.currentPage;
        HttpGetRequest httpRequest =
                new HttpGetRequest(url);
        String result = (String) new HttpRequest(httpRequest).execute();

        // FetchFinishedRunnable is posted to the UI thread as soon as the request returns, before
        // the reply is parsed.
        activity.runOnUiThread(new FetchFinishedRunnable(activity));
        List<SkinItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            EventLogger.logEvent(101002, null);
            // After this step, for example with currentPage now 2 and totalPage 5, the scroll
            // listener may start another request because 2 < 5.
            activity.currentPage++;
            Gson gson = new Gson();
            SkinRankingItem item = gson.fromJson(result, SkinRankingItem.class);
            list = item.list;
            activity.totalPages = item.totalPage;
            for(SkinItem item1 : list) {
                item1.source = "theme-relate";
            }
        } else {
            EventLogger.logEvent(101003, null);
        }
        // loading is cleared after both empty and non-empty replies.
        activity.loading = false;
        return list;
    }

    /**
     * Checks only the last position. A trailing LoadingItem is removed and the list is set on the
     * adapter again; any other last item leaves the list untouched.
     */
    public static void removeLoadingItem(SkinDetailActivity activity) {
        List items = activity.adapter.items;
        if (items != null) {
            Object last = items.get(items.size() - 1);
            if (last instanceof LoadingItem) {
                items.remove(last);
                activity.adapter.setItems(items);
            }
        }
    }

    /**
     * Gives left-column cells 16dp on the outer edge and 4dp inside, mirrored for the right
     * column. The columns therefore get an 8dp gap and equal 16dp edges, and other rows get no
     * horizontal offset.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Context context = parent.getContext();
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder != null){
                if (holder instanceof SkinGridItemBinder.ViewHolder){
                    View itemView = holder.itemView;
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    // With two spans, span index 0 is the left column and 1 the right.
                    int spanIndex = lp.getSpanIndex();
                    if (spanIndex == 0){ //left
                        outRect.left = DensityUtils.dp2px(context, 16.0F);
                        outRect.right = DensityUtils.dp2px(context, 4.0F);
                    }else{ // right
                        outRect.left = DensityUtils.dp2px(context, 4.0F);
                        outRect.right = DensityUtils.dp2px(context, 16.0F);
                    }
                }
            }
        }
    }

    // Drops the current and locally installed skins and wraps the rest as grid items
    public final List buildItemList(List<SkinItem> list) {
        // The placeholder colour index starts from the current time. For example, with 5 colours
        // and t % 5 = 3, successive cells get colours 3, 4, 0, 1, 2.
        long t = System.currentTimeMillis();
        int[] colors = GalleryListFragment.PLACEHOLDER_COLORS;
        int initWidx = (int) (t % colors.length);
        int colorNum = colors.length;

        // Seeded with the current skin's package and each installed skin's package. Set.add
        // returns false for a package already present, so those skins and repeated packages are
        // skipped. Only the first occurrence of each new package is kept in removedItems, in list
        // order.
        Set<String> retainSkin = new HashSet<>();
        List<LocalSkin> skins = LocalSkinManager.INSTANCE.installedSkins;
        retainSkin.add(skinItem.packageX);
        for (LocalSkin item : skins) {
            retainSkin.add(item.packageName);
        }
        List<SkinItem> removedItems = new ArrayList<>();
        for (Object o : list) {
            SkinItem item = (SkinItem) o;
           if (retainSkin.add(item.packageX)) {
                removedItems.add(item);
            }
        }

        List<Object> list1 = new Items();

        if (removedItems.size() > 0) {
            // The title is added only when currentPage is 2, that is, in the batch from the first
            // successful fetch; later pages append cells under it.
            if (currentPage == 2){
                SectionTitleItem ob = new SectionTitleItem();
                ob.title = "Related Themes";
                list1.add(ob);
            }
            for (int i = 0; i < removedItems.size(); i++) {
                SkinItem item2 = (SkinItem) removedItems.get(i);
                SkinGridItem item3 = new SkinGridItem();
                item3.skinItem = item2;
                // Uses the same wrap-around index as the example above, offset by the cell's
                // position in this batch.
                item3.placeholderColor = GalleryListFragment.PLACEHOLDER_COLORS[(initWidx + i) % colorNum];
                list1.add(item3);
            }
        }
        return list1;
    }

    public void onThemeRefresh() {

    }

    /**
     * Any result with null data is ignored, including by the login provider. Otherwise the result
     * goes to the active login provider, and requestCode 1002 is handled as a payment result. Any
     * throwable, such as the checked JSONException that JSONObject.put declares, is rethrown
     * unchanged through sneakyThrow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (data == null) {
                return;
            }
            LoginProvider loginProvider = AccountManager.getInstance().activeProvider;
            if (loginProvider!= null) {
                loginProvider.onActivityResult(requestCode, resultCode, data);
            }

            if (requestCode==1002){
                String cashfreeTxStatus=data.getStringExtra("status");
                // responseCode defaults to -1 when the extra is absent, which leads to the general
                // failure hint.
                int responseCode = data.getIntExtra("responseCode",-1);
                String responseMsg=data.getStringExtra("responseMsg");
                // Success notifies the binder, shows the success toast, and logs and tracks the
                // purchase when a skin is set.
                if ("TXN_SUCCESS".equals(cashfreeTxStatus)){

                    if(paymentHelper!=null) {
                        paymentHelper.onPurchaseSuccess(getApplicationContext());
                    }

                    ToastHelper.getInstance().show(R.string.paid_skin_success_hint);
                    if (skinItem != null) {
                        Context applicationContext = getApplicationContext();
                        SkinItem skinItem = this.skinItem;
                        String title = skinItem.title;
                        String productId = skinItem.productId;
                        String price = skinItem.productPrice;
                        // The success payload holds title, product id and category "skin". Price
                        // and currency "INR" are added only when a price is set.
                        JSONObject obj = new JSONObject();
                        obj.put("title", title);
                        obj.put("product", productId);
                        obj.put("category", "skin");
                        if (price!=null){
                            obj.put("price", price);
                            obj.put("currency", "INR");
                        }
                        String string = obj.toString();
                        StatisticUtils.logEvent(applicationContext, 205001, string, false);
                        // "key_customer_id" falls back to "" when it was never stored.
                        String customerId = PrefHelper.getString(getApplicationContext(), "key_customer_id", "");
                        Tracker.track(getApplicationContext(), new PurchaseEvent(skinItem.productId, skinItem.title,
                                customerId, "skin", "InApp Purchase"));
                    }

                }else{
                    // Codes 2, 3 and 7 show the install-specific failure hint. Every other code,
                    // including -1, shows the general failure hint.
                    if (responseCode == 2
                            || responseCode == 3
                            || responseCode == 7) {
                        ToastHelper.getInstance().show( R.string.paid_skin_failed_hint_install);
                    } else {
                        ToastHelper.getInstance().show(R.string.paid_skin_failed_hint);
                    }
                    Context applicationContext = getApplicationContext();
                    SkinItem skinItem = this.skinItem;
                    String title = skinItem.title;
                    String productId = skinItem.productId;
                    // The response code as text, for example "-1" when the extra was missing.
                    String reason = String.valueOf(responseCode);
                    JSONObject obj = new JSONObject();
                    obj.put("title", title);
                    obj.put("product", productId);
                    obj.put("category", "skin");
                    if (reason!=null){
                        obj.put("reason", reason);
                    }
                    String string = obj.toString();
                    StatisticUtils.logEvent(applicationContext, 205002, string, false);
                }
                boolean flag = d.h.e.c_2.a_4;
            }
        }catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared preview window is dismissed after the default back handling.
        PreviewWindowManager.INSTANCE.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration from onCreate: the broadcast receiver, the binder's EventCenter
        // receiver and the account listener.
        unregisterReceiver(shareHideReceiver);
        if (paymentHelper!=null){
            paymentHelper.release(AppContext.getInstance());
            EventCenter.unregister(paymentHelper.eventReceiver, paymentHelper.eventFilter);
        }
        if (accountListener!=null) {
            AccountManager.getInstance().listeners.remove(accountListener);
        }
        StatisticUtils.flush(AppContext.getInstance(), "", true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        currentPage=1;
        if (paymentHelper!=null) {
            paymentHelper.release(this);
            paymentHelper.uiHelper=null;
            paymentHelper.listener=null;
        }
        loadSkinFromIntent(intent);
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. Callers
        // can write "throw sneakyThrow(...)" so the compiler accepts the method without a throws
        // clause.
        throw (T) thrown;
    }
}
