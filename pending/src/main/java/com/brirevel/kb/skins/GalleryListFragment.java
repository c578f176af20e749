/*
 * Shows the skin store's home list: a banner header, curated skin categories, a custom-skin entry
 * and a paged "You May Also Like" grid. On view creation it first binds the last cached page-1
 * response. loadPage then fetches page 1's category, skin-list and custom-area tasks in parallel
 * with Bolts and joins them on the UI thread, while later pages join only the skin list. bindData
 * flattens a GalleryDataCollection into GalleryAdapter.addItems, which drops repeated packages and
 * tags, pairs skins into two-column rows and rebuilds the adapter's item list. Installed-skin and
 * theme lists arrive through GalleryDataStore observers, which make the adapter rebuild its rows
 * from every item it has been given.
 */
package com.brirevel.kb.skins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.config.AppFlavorConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.ApiConfig.ApiUrls;
import app.AppContext;
import com.brirevel.kb.AppVersionInfo;
import com.brirevel.kb.R;
import com.brirevel.kb.adapter.BannerAdapter;
import com.brirevel.kb.adapter.ItemListAdapter;
import com.brirevel.kb.adapter.ItemRegistry;
import com.brirevel.kb.common.collection.SkinItemList;
import com.brirevel.kb.common.data.callback.DataCallback;
import com.brirevel.kb.common.data.provider.DataCacheManager;
import com.brirevel.kb.common.data.provider.request.HttpGetRequest;
import com.brirevel.kb.common.data.provider.request.HttpRequest;
import locale.LocaleUtils;
import app.net.HttpClient;
import com.brirevel.kb.common.statistic.ActionLogger;
import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.constants.PreferenceFiles;
import base.keyboard.common.prefs.PrefHelper;
import keys.PrefKeys;
import com.brirevel.kb.preference.PrefStore;
import com.brirevel.kb.skins.callback.ApplyCallback;
import com.brirevel.kb.skins.content.itemdata.CustomAreaImgItem;
import com.brirevel.kb.skins.content.itemdata.SkinIndexCategoryItem;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.customskin.CustomSkinActivity;
import com.brirevel.kb.skins.data.GalleryConstants;
import com.brirevel.kb.skins.data.GalleryDataStore;
import com.brirevel.kb.skins.filter.SkinItemFilter;
import com.brirevel.kb.skins.gallery.delegate.AddClickHandler;
import com.brirevel.kb.skins.gallery.delegate.HeaderDelegate;
import com.brirevel.kb.skins.gallery.delegate.SkinAdDelegate;
import com.brirevel.kb.skins.gallery.delegate.SkinAdHelper;
import com.brirevel.kb.skins.gallery.item.CustomAreaEntry;
import com.brirevel.kb.skins.gallery.item.HeaderItem;
import com.brirevel.kb.skins.gallery.item.SkinCategoryHeader;
import com.brirevel.kb.skins.gallery.item.SkinItemPair;
import com.brirevel.kb.skins.model.SkinInfo;
import com.brirevel.kb.skins.util.RegionUtils;
import com.brirevel.kb.util.AppStateUtils;
import com.brirevel.kb.utils.ThemeResourceConstants;
import com.brirevel.kb.widget.AutoListView;
import com.brirevel.kb.widget.ThemeListView;

import debug.ExceptionLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商店的皮肤主页，显示banner以及皮肤专题和皮肤
 * */
public class GalleryListFragment extends BaseSkinFragment implements AutoListView.OnLoadMoreListener, ApplyCallback, ThemeListView.OnTipsListener {
    //保存分页信息，主要是用于加载下一页的皮肤
    public int page = 1;
    //定制皮肤提示的显示次数
    public int tipsShownCount = 0;
    //是否已经从网络加载到数据
    public boolean hasMore = false;
    //标记是否正在请求数据中,避免重复请求
    public boolean isRequesting = false;
    //主题包名和主题名称的对应关系
    public Map<String, String> themeNameMap = new TreeMap<>();

    /**
     * Replaced on every createContentView; its observers are unregistered from dataStore before
     * replacement and again in onDetach, so the store never keeps a callback into a dropped
     * adapter.
     */
    public GalleryAdapter adapter;
    public ThemeListView listView;
    //顶部的Banner
    public GalleryListBanner bannerView;
    public SkinAdHelper skinAdHelper;
    public GalleryDataStore dataStore;
    //定制皮肤的提示
    public View tipsView;
    /**
     * Created in createContentView. The page-1 failure path checks it for null and, when it is
     * missing, shows the error view at once instead of waiting out the 1500 ms window.
     */
    public Handler mainHandler;
    //缓存数据是否非空，用于决定请求失败时是否显示错误界面
    public boolean hasCachedItems;
    //标记最后一页
    public boolean isLastPage;
    /**
     * Only cleared here, in loadPage's failure branch.
     */
    public boolean loading;
    /**
     * Read by the request continuation: while true, listView.onLoadFinished() is skipped on both
     * success and failure.
     */
    public boolean isRefreshing;

    /**
     * Stamped when loadPage starts a request; requestEndTime - requestStartTime is logged after a
     * successful join, e.g. 1000 and 1850 log "850".
     */
    public long requestStartTime = 0;
    public long requestEndTime = 0;
    //皮肤图片加载前的占位颜色
    public static final int[] PLACEHOLDER_COLORS = {
            R.color.item_gallery_placeholderimage_color_1,
            R.color.item_gallery_placeholderimage_color_2,
            R.color.item_gallery_placeholderimage_color_3,
            R.color.item_gallery_placeholderimage_color_4,
            R.color.item_gallery_placeholderimage_color_5,
            R.color.item_gallery_placeholderimage_color_6,
            R.color.item_gallery_placeholderimage_color_7,
            R.color.item_gallery_placeholderimage_color_8,
            R.color.item_gallery_placeholderimage_color_9,
            R.color.item_gallery_placeholderimage_color_10,
            R.color.item_gallery_placeholderimage_color_11,
            R.color.item_gallery_placeholderimage_color_12,
    };

    /*
     * 添加按钮、提示和皮肤条目共用的点击处理
     * */
    public final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        // Shared by the add button, the tips view and skin rows, so the branch is chosen by view
        // id; anything that is neither R.id.tips nor R.id.add is treated as a skin row whose tag
        // must be a SkinItem.
        @Override
        public void onClick(View view) {
            // Drops rapid repeated taps before any branch runs, so a double tap cannot open two
            // pickers or two detail screens.
            if (AppStateUtils.isFastClick()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.tips) {
                // The custom-skin picker is only reachable when this keyboard is the default IME;
                // otherwise the switch guide is shown and the picker is not opened.
                if (!ImeSwitchHelper.getInstance().isDefaultIme(getContext())) {
                    ImeSwitchHelper.getInstance().showSwitchGuide(getActivity());
                    return;
                }
                openCustomSkinPicker(GalleryListFragment.this);
            } else if (id == R.id.add) {
                // Shrinks the add button to 20% around its centre while fading it out over 200 ms;
                // the animation starts before the IME check, so it plays even when the switch
                // guide is shown instead.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setRepeatCount(0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                rootView.findViewById(R.id.add).startAnimation(animationSet);
                if (!ImeSwitchHelper.getInstance().isDefaultIme(getContext())) {
                    ImeSwitchHelper.getInstance().showSwitchGuide(getActivity());
                    return;
                }
                openCustomSkinPicker(GalleryListFragment.this);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                Object tag = view.getTag();
                Activity activity = getActivity();
                if (tag != null && tag instanceof SkinItem && activity != null) {
                    SkinItem skinItem = (SkinItem) tag;
                    // A skin without a package name is ignored entirely: no logging, no click
                    // record and no detail screen.
                    if (!TextUtils.isEmpty(skinItem.packageX)) {
                        String pkger = skinItem.packageX;
                        EventLogger.logEvent(200095, pkger);

                        EventLogger.logEvent(200379, SkinItem.createSource(skinItem.source));

                        //记录点击过的皮肤包名
                        String clickList = PrefHelper.getString(activity, "key_gallery_apk_click_list", "");
                        JSONArray clickArray;
                        if (TextUtils.isEmpty(clickList)) {
                            clickArray = new JSONArray();
                        } else {
                            try {
                                clickArray = new JSONArray(clickList);
                            } catch (JSONException e) {
                                clickArray = new JSONArray();
                            }
                        }
                        boolean clicked = false;
                        try {
                            // Matching ignores case and the whole array is scanned. The package is
                            // appended and saved only when absent, so the list holds each package
                            // at most once, e.g. ["a.b"] stays unchanged when "A.B" is tapped.
                            for (int i = 0; i < clickArray.length(); i++) {
                                String clickedPackage = (String) clickArray.get(i);
                                if (!TextUtils.isEmpty(clickedPackage) && pkger.equalsIgnoreCase(clickedPackage)) {
                                    clicked = true;
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        if (!clicked) {
                            clickArray.put(pkger);
                            PrefHelper.putString(activity, PreferenceFiles.DEFAULT_FILE, "key_gallery_apk_click_list", clickArray.toString());
                        }
                        if (SkinItemFilter.matches(skinItem)) {
                            ActionLogger.log(205003, pkger);
                        }

                        // The detail screen receives the whole SkinItem as Gson JSON under
                        // "skin_bean"; request code 0 routes its result back to this fragment.
                        Gson gson = new Gson();
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(), SkinDetailActivity.class);
                        intent2.putExtra("skin_bean", gson.toJson(tag));
                        startActivityForResult(intent2, 0);
                    }
                }
            }
        }
    };
    //tips出现的回调
    public final DataCallback<List<SkinInfo>> tipsCallback = new DataCallback<List<SkinInfo>>() {
        @Override
        public void onDataChanged(List<SkinInfo> result) {
            // A null result leaves the tips state unchanged rather than hiding them.
            if (listView != null && result != null) {
                //列表为空且展示次数少于5次时显示tips
                listView.setShowTips(result.size() == 0 && tipsShownCount < 5);
            }
        }
    };

    /**
     * Shared by the tips and add paths. Besides opening CustomSkinActivity with extra_entry 1 from
     * the parent fragment, it pins tipsShownCount at 5 and stores it, which hides the tips now and
     * keeps tipsCallback from showing them again.
     */
    public static void openCustomSkinPicker(GalleryListFragment fragment) {
        JumpActionStatistic.Holder.INSTANCE.startTiming("skin_index_jump_to_image_picker_activity");
        Intent intent = new Intent(fragment.getContext(), CustomSkinActivity.class);
        intent.putExtra("extra_entry", 1);
        fragment.getParentFragment().startActivity(intent);
        EventLogger.logEvent(100425, null);
        EventLogger.logEvent(7, null);
        fragment.tipsShownCount = 5;
        fragment.listView.setShowTips(false);
        PrefKeys.putInt(fragment.getActivity(), "key_show_custom_skin_tips_time", fragment.tipsShownCount);
        fragment.rootView.findViewById(R.id.tips_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * 检查服务端是否有新的主题，有则标记key_theme_new
     */
    public static void checkThemeUpdate() {
        // The country falls back to "ZZ" when LocaleUtils cannot supply one; only page 1 is
        // requested because only its max_id is read.
        String url = ApiUrls.SKIN_LIST_URL + "?page=1&app_version=" + AppVersionInfo.versionName
                + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(), "ZZ");
        // execute() is cast straight to String, so the request is made inline and this method
        // waits for the response before parsing.
        String rawData = (String) new HttpRequest(new HttpGetRequest(url)).execute();
        if (!TextUtils.isEmpty(rawData)) {
            try {
                String max_id = new JSONObject(rawData).optString("max_id");
                // A missing or non-numeric max_id, such as "" or "12a", leaves both preferences
                // untouched.
                if (!TextUtils.isEmpty(max_id) && TextUtils.isDigitsOnly(max_id)) {
                    int max_id_temp = Integer.parseInt(max_id);
                    int max_id_local = PrefHelper.getInt(AppContext.getInstance(), "key_theme_max_id", -1);
                    // A stored value of -1 means no id was saved yet, which also marks themes as
                    // new. Example: stored 40 and server 42 set key_theme_new to 1, while server
                    // 40 leaves it as it was; the server id is saved in every case.
                    if (max_id_local != -1) {
                        if (max_id_temp > max_id_local) {
                            PrefHelper.putInt(AppContext.getInstance(), "key_theme_new", 1);
                        }
                    } else {
                        PrefHelper.putInt(AppContext.getInstance(), "key_theme_new", 1);
                    }
                    PrefHelper.putInt(AppContext.getInstance(), "key_theme_max_id", max_id_temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys are the lowercased-style package names that GalleryAdapter.addItems looks up after
     * lowercasing a skin's package; values are compared with installed theme names from
     * themeDataCallback.
     */
    public static Fragment newInstance(SkinTabHost host) {
        GalleryListFragment fragment = new GalleryListFragment();
        fragment.themeNameMap.put(ThemeResourceConstants.PACKAGE_PREFIX + "theme.white", "Purity");
        fragment.themeNameMap.put(ThemeResourceConstants.PACKAGE_PREFIX + "theme.blackboard", "Blackboard2");
        fragment.themeNameMap.put(ThemeResourceConstants.PACKAGE_PREFIX + "theme.bubble", "Bubble");
        fragment.themeNameMap.put(ThemeResourceConstants.PACKAGE_PREFIX + "theme.shiba", "Shiba MARU #1");
        fragment.themeNameMap.put(ThemeResourceConstants.PACKAGE_PREFIX + "theme.coca", "Taste it！");
        return fragment;
    }

    @Override
    public void loadData() {
        // Once a network page has produced rows, hasMore is true and further calls do nothing, so
        // recreating the view does not refetch from page 1.
        if (!hasMore) {
            AppContext ame = AppContext.getInstance();
            PrefKeys.init(ame);
            String jsonString = PrefStore.getString(ame, PrefKeys.prefName, "key_index_cache", "");
            // With no cached page-1 response the loading view is shown; otherwise the cached
            // collection is bound at once with fromCache true, and the network request below
            // replaces nothing but adds to it.
            if (TextUtils.isEmpty(jsonString)) {
                setLoadingVisible(View.VISIBLE);
            } else {
                bindData(new Gson().fromJson(jsonString, GalleryDataCollection.class), true);
            }
            //加载当前页的数据
            loadPage(page);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Counts how many times the view was created, capped at 5: e.g. a stored 4 is written back
        // as 5, and from then on tipsCallback never shows the tips.
        tipsShownCount = PrefKeys.getInt(getActivity(), "key_show_custom_skin_tips_time", 0);
        if (tipsShownCount < 5) {
            PrefKeys.putInt(getActivity(), "key_show_custom_skin_tips_time", tipsShownCount + 1);
        }

        mainHandler = new Handler();

        View view = inflater.inflate(R.layout.layout_stamp_list, null);

        rootView.findViewById(R.id.add).setOnClickListener(onItemClickListener);
        tipsView = rootView.findViewById(R.id.tips);

        // The custom-area entry is only built when skinAdHelper exists, i.e. when the flavor
        // enables UGC login and the region is not "RU"; otherwise addItems never creates
        // CustomAreaEntry rows.
        if (AppFlavorConfig.IS_ENABLE_UGC_LOGIN && !TextUtils.equals(RegionUtils.getRegion(), "RU")) {
            skinAdHelper = new SkinAdHelper();
        }
        // A view made again gets a new adapter: the old one's observers are removed first.
        if (dataStore != null && adapter != null) {
            dataStore.unregisterObserver(GalleryConstants.KEY, adapter.apkDataCallback);
            dataStore.unregisterObserver("f.p.d.g1.g2.h", adapter.themeDataCallback);
        }
        adapter = new GalleryAdapter(this);

        //注册各类条目对应的显示代理
        ItemRegistry.Types registry = adapter.itemPool.registry;
        registry.classes.add(SkinItemPair.class);
        registry.delegates.add(new AddClickHandler(onItemClickListener));
        registry.classes.add(SkinCategoryHeader.class);
        registry.delegates.add(new SkinAdDelegate(getActivity()));
        registry.classes.add(HeaderItem.class);
        registry.delegates.add(new HeaderDelegate());
        if (skinAdHelper != null) {
            registry.classes.add(CustomAreaEntry.class);
            registry.delegates.add(skinAdHelper);
        }

        listView = view.findViewById(android.R.id.list);
        listView.setOnTipsListener(this);
        listView.setAddView(rootView);
        // Resets the footer to state 0 and hides it until bindData makes it visible with the first
        // results.
        listView.footerState = 0;
        listView.updateFooter();

        listView.setFooterVisible(View.GONE);

        // The banner is added as a list header, so its height is forced to headerHeight both on
        // the view and on its layout params.
        bannerView = (GalleryListBanner) inflater.inflate(R.layout.gallery_banner, listView, false);
        bannerView.bannerHeight = headerHeight;
        ViewGroup.LayoutParams params1 = bannerView.getLayoutParams();
        params1.height = headerHeight;
        bannerView.setApplyCallBack(this);
        bannerView.setLayoutParams(params1);
        // The banner shares the adapter's installed-package map, so apkDataCallback updates what
        // the banner sees without copying.
        bannerView.setApkSkins(adapter.apkPackages);

        listView.addHeaderView(bannerView);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);

        ViewGroup.LayoutParams params = listView.footerTextView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.footerTextView.setLayoutParams(params);

        // Observers are only registered when onAttach obtained a dataStore; tipsCallback is
        // registered here but only unregistered in onDetach.
        if (dataStore != null && adapter != null) {
            dataStore.registerObserver(GalleryConstants.KEY, adapter.apkDataCallback);
            dataStore.registerObserver("f.p.d.g1.g2.h", adapter.themeDataCallback);
            dataStore.registerObserver("f.p.d.g1.g2.f", tipsCallback);
        }

        // Must come after the adapter and list are set up, because bindData returns early while
        // listView or adapter is null.
        loadData();
        return view;
    }

    /**
     * 首页数据：皮肤专题、皮肤列表和定制区入口
     */
    @Keep
    public static class GalleryDataCollection {
        public List<SkinIndexCategoryItem> categoryList;
        public List<SkinItem> hotList;

        //定制皮肤
        public CustomAreaImgItem item;
    }

    @SuppressWarnings("unchecked")
    public final void bindData(GalleryDataCollection collection, boolean fromCache) {
        // Returns without touching anything when the view or activity is gone, so late network
        // callbacks after detach are ignored.
        if (listView != null && adapter != null && getActivity() != null) {
            ArrayList<Object> data = new ArrayList<>();
            // Order matters: categories go in before hot skins, so addItems registers category
            // skins first and drops later standalone skins with the same package.
            if (null != collection) {
                List<SkinIndexCategoryItem> catList = collection.categoryList;
                if (catList != null) {
                    data.addAll(catList);
                }
                List<SkinItem> dataList = collection.hotList;
                if (dataList != null) {
                    data.addAll(dataList);
                }
                CustomAreaImgItem byItem = collection.item;
                if (byItem != null) {
                    data.add(byItem);
                }
            }
            listView.updateFooter();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
            params.setMargins(0, headerHeight, 0, 0);

            setLoadingVisible(View.GONE);
            listView.setFooterVisible(View.VISIBLE);
            listView.footerTextView.setText("");

            int resultSize = 0;
            if (data.size() > 0) {
                adapter.addItems(data);
                resultSize = data.size();
                // hasMore is only set from network data, which stops loadData from refetching;
                // cached data only sets hasCachedItems, which decides later whether a failed first
                // request shows the error view.
                if (!fromCache) {
                    hasMore = adapter.getCount() > 0;
                } else {
                    hasCachedItems = adapter.getCount() > 0;
                }
            }

            if (!fromCache) {
                // The empty view is allowed only once the last page has arrived, e.g. a last page
                // with no items shows it, while an empty middle page does not.
                boolean canShowEmpty = adapter.showEmptyTip = isLastPage;
                setEmptyVisible(canShowEmpty && adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                listView.setResultSize(isLastPage ? 0 : 1);
            }

            // Load more automatically when result size equals 0 or last position is selected.
            if (!isLastPage && (resultSize == 0 || listView.getLastVisiblePosition() == adapter.getCount() - 1)) {
                loadPage(++page);
            }
        }
    }

    /**
     * @param pageIndex 请求的页数
     */
    @SuppressWarnings("unchecked")
    public final void loadPage(final int pageIndex) {
        // Only one request runs at a time; callers that pre-increment page rely on onLoadMore's
        // own isRequesting check to avoid skipping a page.
        if (isRequesting) {
            return;
        }
        EventLogger.logEvent(100609, null);

        requestStartTime = System.currentTimeMillis();
        isRequesting = true;
        //首页请求情况和更多页请求情况
        Task<Object> task1 = null;
        // Only page 1 also fetches the curated categories; later pages only time the request and
        // fetch the skin list.
        if (pageIndex == 1) {
            JumpActionStatistic.Holder.INSTANCE.startTiming("theme_home_page_request_time");
            task1 = Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() {
                    long lastSwitchTime = PrefHelper.getLong(GalleryListFragment.this.getContext(), "key_switch_to_default_ime_time", 0L);
                    long currTime = System.currentTimeMillis();
                    boolean newuser = false;
                    // A user counts as new when no switch to the default IME was ever recorded (0)
                    // or it happened within 3 days, e.g. 2 days ago sends newuser=1 and 4 days ago
                    // sends 0.
                    if (lastSwitchTime == 0) {
                        newuser = true;
                    } else if (currTime - lastSwitchTime < DateUtils.DAY_IN_MILLIS * 3) {
                        newuser = true;
                    }

                    String requestUrl = ApiUrls.SKIN_INDEX_URL
                            + "?app_version=" + AppVersionInfo.versionName
                            + "&system_version=" + Build.VERSION.SDK_INT
                            + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(), "ZZ")
                            + "&newuser=" + (newuser ? 1 : 0)
                            + "&channel=" + AppContext.getInstance().channel;

                    String rawData = (String) new HttpRequest(new HttpGetRequest(requestUrl)).execute();
                    // Throwing faults this task and therefore the whole joined task, which the
                    // continuation handles as a failed page 1.
                    if (TextUtils.isEmpty(rawData)) {
                        throw new RuntimeException(requestUrl + " data is null or can't parse");
                    }
                    Gson gson = new Gson();
                    List<SkinIndexCategoryItem> categories = gson.fromJson(rawData, new TypeToken<List<SkinIndexCategoryItem>>() {
                    }.getType());
                    for (SkinIndexCategoryItem category : categories) {
                        for (SkinItem item : category.list) {
                            // Category skins are tagged "manual" and list skins "you may like";
                            // the tag is logged by the click handler through
                            // SkinItem.createSource.
                            item.source = "manual";
                        }
                    }

                    return categories;
                }
            });
        } else {
            JumpActionStatistic.Holder.INSTANCE.startTiming("theme_more_page_request_time");
        }

        /*开始皮肤的网络请求*/
        final Task<Object> task2 = Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws JSONException {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                long lastSwitchTime = PrefHelper.getLong(GalleryListFragment.this.getContext(), "key_switch_to_default_ime_time", 0L);
                long currTime = System.currentTimeMillis();
                boolean newuser = false;
                if (lastSwitchTime == 0) {
                    newuser = true;
                } else if (currTime - lastSwitchTime < DateUtils.DAY_IN_MILLIS * 3) {
                    newuser = true;
                }
                long skinUpdateTime = PrefHelper.getLong(AppContext.getInstance(), "key_skin_update_time", 0L);
                String url = ApiUrls.SKIN_LIST_URL
                        + "?page=" + pageIndex
                        + "&app_version=" + AppVersionInfo.versionName
                        + "&system_version=" + Build.VERSION.SDK_INT
                        + "&channel=" + AppContext.getInstance().channel
                        + "&width=" + metrics.widthPixels
                        + "&height=" + metrics.heightPixels
                        + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(), "ZZ")
                        + "&t=" + skinUpdateTime
                        + "&newuser=" + (newuser ? 1 : 0);

                /*Banner的网络请求*/
                GalleryListBanner banner = bannerView;
                // The banner is loaded once, on the first request that finds it idle: loading is
                // set here so later page requests skip this block.
                if (banner != null && banner.bannerData != null && !banner.loading && !banner.loaded) {
                    banner.loading = true;
                    JSONArray jsonArray = null;
                    String value = PrefHelper.getString(banner.getContext(), "key_gallery_banner_list", "");
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            jsonArray = new JSONArray(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //在主线程中处理缓存的banner数据
                    banner.bannerContainer.post(new BannerRunnable(banner, jsonArray));
                    metrics = banner.getResources().getDisplayMetrics();
                    String url2 = ApiUrls.BANNER_URL + "?app_version=" + AppVersionInfo.versionName + "&country=" + LocaleUtils.getCountry(AppContext.getInstance(), "ZZ") + "&system_version=" + Build.VERSION.SDK_INT + "&channel=" + AppContext.getInstance().channel + "&width=" + metrics.widthPixels + "&height=" + metrics.heightPixels;
                    Runnable run = new GalleryListBanner.FetchBannerTask(url2, banner);
                    // run() is called directly, so the banner fetch runs on this background thread
                    // and the skin-list request below waits until it returns.
                    run.run();
                }

                String rawData = (String) new HttpRequest(new HttpGetRequest(url)).execute();
                if (TextUtils.isEmpty(rawData)) {
                    throw new RuntimeException(url + " data is null or can't parse");
                }
                /*关于主题的检测*/
                JSONObject obj = new JSONObject(rawData);
                String max_id = obj.optString("max_id");
                if (!TextUtils.isEmpty(max_id) && TextUtils.isDigitsOnly(max_id)) {
                    int max_id_temp = Integer.parseInt(max_id);
                    int max_id_local = PrefHelper.getInt(AppContext.getInstance(), "key_theme_max_id", -1);
                    // Unlike checkThemeUpdate, opening the list clears key_theme_new when the
                    // server id is at least the stored one or nothing is stored, e.g. stored 40
                    // and server 42 clear the flag and store 42.
                    if (max_id_local != -1) {
                        if (max_id_temp >= max_id_local) {
                            PrefHelper.putInt(AppContext.getInstance(), "key_theme_new", 0);
                            PrefHelper.putInt(AppContext.getInstance(), "key_theme_max_id", max_id_temp);
                        }
                    } else {
                        PrefHelper.putInt(AppContext.getInstance(), "key_theme_new", 0);
                        PrefHelper.putInt(AppContext.getInstance(), "key_theme_max_id", max_id_temp);
                    }
                }

                /*关于皮肤的网络请求和解析*/
                JSONArray jsonArray = obj.getJSONArray("list");
                int total = obj.optInt("total_page");
                // Example: total_page 3 makes page 3 the last page; total_page 0 treats any page
                // as last. isLastPage is set here, before the continuation runs bindData on the UI
                // thread.
                isLastPage = ((total == 0) || (total == pageIndex));
                if (jsonArray == null) {
                    throw new RuntimeException(url + " data is null or can't parse");
                }
                Gson gson = new Gson();
                List<SkinItem> skinItemList = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<SkinItem>>() {
                }.getType());
                //标记皮肤来源
                for (SkinItem skinItem : skinItemList) {
                    skinItem.source = "you may like";
                }
                return skinItemList;
            }
        });

        final Task<Object> task3 = Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws JSONException {
                String url = ApiUrls.CUSTOM_AREA_URL + "?app_version=" + AppVersionInfo.versionName;
                // The custom-area response wraps its payload: errno 0 means "data" holds the item
                // JSON, and any other errno faults the task.
                String rawData = HttpClient.get(url);
                if (rawData == null) {
                    throw new RuntimeException(url + " result is null");
                }
                JSONObject obj = new JSONObject(rawData);
                int errno = obj.optInt("errno");
                if (errno == 0) {
                    rawData = obj.optString("data");
                } else {
                    throw new RuntimeException(url + " error code is " + errno);
                }
                Gson gson = new Gson();
                return gson.fromJson(rawData, CustomAreaImgItem.class);
            }
        });
        // Result order follows the list order, so on page 1 index 0 is the skin list, 1 the
        // categories and 2 the custom area; any one task throwing faults the whole join. The
        // continuation runs on the UI thread.
        Task.whenAllResult(pageIndex == 1 ? Arrays.asList(task2, task1, task3) : Arrays.asList(task2)).continueWith(new Continuation<List<Object>, Object>() {
            @Override
            public Object then(Task<List<Object>> t) {
                isRequesting = false;

                if (t.isFaulted()) {
                    EventLogger.logEvent(100611, null);

                    if (!isRefreshing) {
                        listView.onLoadFinished();
                    }
                    // Failure handling is keyed on the page field, not pageIndex: a failed first
                    // page shows the error view or retries, a failed later page only steps page
                    // back.
                    if (page == 1) {
                        if (getView() == null) {
                            // With no view yet, RetryRunnable is posted 50 ms later on uiHandler
                            // instead of touching views.
                            uiHandler.postDelayed(new RetryRunnable(GalleryListFragment.this), 50);
                        } else {
                            long currTime = System.currentTimeMillis();
                            long showIntervalTime = currTime - lastShowTime;
                            // If the view was shown less than 1500 ms ago, DelayedLoadRunnable is
                            // posted for the rest of that window, e.g. shown 400 ms ago posts it
                            // after 1100 ms. lastShowTime is reset so the next failure does not
                            // wait again.
                            if (lastShowTime != 0 && showIntervalTime >= 0 && showIntervalTime < 1500L) {
                                if (mainHandler != null) {
                                    lastShowTime = 0;
                                    mainHandler.postDelayed(new DelayedLoadRunnable(GalleryListFragment.this), 1500L - showIntervalTime);
                                } else {
                                    // The error view only appears when no cached rows are on
                                    // screen.
                                    setErrorVisible(hasCachedItems ? View.GONE : View.VISIBLE);
                                    contentShown = true;
                                }
                            } else {
                                setErrorVisible(hasCachedItems ? View.GONE : View.VISIBLE);
                                contentShown = true;
                            }
                        }
                    } else {
                        // Stepping page back means the next onLoadMore requests the same page
                        // again; a result size of -1 is passed to the list for this failed load.
                        page--;
                        listView.setResultSize(-1);
                    }
                    loading = false;
                } else {
                    if (pageIndex == 1) {
                        JumpActionStatistic.Holder.INSTANCE.endTiming("theme_home_page_request_time");
                    } else {
                        JumpActionStatistic.Holder.INSTANCE.endTiming("theme_more_page_request_time");
                    }
                    EventLogger.logEvent(100610, null);
                    requestEndTime = System.currentTimeMillis();
                    long value = requestEndTime - requestStartTime;
                    EventLogger.logEvent(200433, value + "");
                    // Only the page-1 join has three results, so size 3 selects the page-1 branch.
                    if (t.getResult().size() == 3) {
                        if (!isRefreshing) {
                            listView.onLoadFinished();
                        }

                        List<SkinItem> realList = (List<SkinItem>) t.getResult().get(0);
                        List<SkinIndexCategoryItem> catList = (List<SkinIndexCategoryItem>) t.getResult().get(1);
                        CustomAreaImgItem area = (CustomAreaImgItem) t.getResult().get(2);
                        final GalleryDataCollection data = new GalleryDataCollection();
                        data.categoryList = catList;
                        data.hotList = realList;
                        data.item = area;
                        //用于返回显示的数据，加入realList和cateList，通过bindData()
                        bindData(data, false);

                        // The page-1 collection is written to preferences on a background thread,
                        // so the next loadData can bind it before the network answers.
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                String jsonString = new Gson().toJson(data);
                                AppContext ame = AppContext.getInstance();
                                PrefKeys.init(ame);
                                PrefStore.putString(ame, PrefKeys.prefName, "key_index_cache", jsonString);
                                PrefStore.commit();
                                return null;
                            }
                        });
                    } else {
                        // Later pages only carry the skin list, so categories and custom area stay
                        // null and bindData adds just those skins.
                        List<SkinItem> realList = (List<SkinItem>) t.getResult().get(0);
                        GalleryDataCollection data = new GalleryDataCollection();
                        data.hotList = realList;
                        bindData(data, false);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        // page is incremented only when a request can start (loadPage drops a call while one is
        // in flight). On failure it is stepped back in the continuation.
        if (!isRequesting) {
            loadPage(++page);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the release in onDetach; createContentView and the adapter constructor read
        // this field, so a view built before attach gets no store observers.
        dataStore = (GalleryDataStore) DataCacheManager.getInstance().acquire("key_gallery_data");
    }

    @Override
    public void onDetach() {
        // Observers are removed before the store is released and the field cleared, so no callback
        // reaches this fragment after detach.
        if (dataStore != null) {
            // No adapter yet when no view was made.
            if (adapter != null) {
                dataStore.unregisterObserver(GalleryConstants.KEY, adapter.apkDataCallback);
                dataStore.unregisterObserver("f.p.d.g1.g2.h", adapter.themeDataCallback);
            }
            dataStore.unregisterObserver("f.p.d.g1.g2.f", tipsCallback);
            DataCacheManager.getInstance().release("key_gallery_data");
            dataStore = null;
        }
        GalleryListBanner banner = bannerView;
        if (banner != null) {
            // Drops the banner's reference to this fragment as its apply callback.
            banner.setApplyCallBack(null);
        }
        super.onDetach();
    }

    @Override
    public boolean isLoadingViewEnabled() {
        return true;
    }

    @Override
    public boolean isErrorViewEnabled() {
        return true;
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    public static class GalleryAdapter extends ItemListAdapter {
        public GalleryListFragment fragment;
        public Context context;
        /**
         * Taken from the fragment at construction, so it is null if the adapter is built before
         * onAttach; addItems then skips the click-list cleanup.
         */
        public GalleryDataStore skinDataStore;
        /**
         * 已加入的原始内容：皮肤或专题，用于刷新时重新整合
         */
        public ArrayList pendingItems = new ArrayList();
        /**
         * 整合临时的显示的内容：皮肤或专题
         */
        public ArrayList allItems = new ArrayList();
        /**
         * 已处理过的apk皮肤包名
         */
        public Map<String, String> packageNames = new TreeMap<>();
        //已安装的apk皮肤包名
        public Map<String, String> apkPackages = new TreeMap<>();
        //已安装的主题名称
        public Map<String, String> themePackageNames = new TreeMap<>();
        //是否已到最后一页，用于显示空界面
        public boolean showEmptyTip;

        public GalleryAdapter(GalleryListFragment fragment) {
            super();
            this.fragment = fragment;
            this.context = fragment.getContext();
            skinDataStore = fragment.dataStore;
        }

        /**
         * Rebuilds the installed-package set from scratch with lowercased names, e.g. "Com.X" and
         * "com.x" collapse to one key, then redraws the banner with its current items and rebuilds
         * the list rows.
         */
        public final DataCallback<List<SkinInfo>> apkDataCallback = new DataCallback<List<SkinInfo>>() {
            @Override
            public void onDataChanged(List<SkinInfo> result) {
                apkPackages.clear();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        SkinInfo info = result.get(i);
                        if (info != null && !TextUtils.isEmpty(info.packageName)) {
                            String key = info.packageName.toLowerCase();
                            apkPackages.put(key, key);
                        }
                    }
                }
                //刷新banner
                BannerAdapter.BannerItemData bannerData;
                if (fragment != null && fragment.bannerView != null && (bannerData = fragment.bannerView.bannerData) != null) {
                    fragment.bannerView.updateBanners(bannerData.getItems());
                }
                refreshItems(GalleryAdapter.this);
            }
        };

        /**
         * pendingItems is swapped for a new list before addItems re-adds every item into it, so it
         * does not double. packageNames is cleared so each gallery package is checked again
         * against the new installed sets, and repeats that land in allItems are dropped by the
         * dedupe pass.
         */
        public static void refreshItems(GalleryAdapter adapter) {
            ArrayList objects = adapter.pendingItems;
            adapter.pendingItems = new ArrayList();
            adapter.packageNames.clear();
            adapter.addItems(objects);
            if (adapter.fragment != null) {
                adapter.fragment.setEmptyVisible(adapter.showEmptyTip && adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Stores display names, not package names, so addItems matches them through
         * fragment.themeNameMap; entries whose name is empty are skipped.
         */
        public final DataCallback<List<SkinInfo>> themeDataCallback = new DataCallback<List<SkinInfo>>() {
            @Override
            public void onDataChanged(List<SkinInfo> result) {
                themePackageNames.clear();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        SkinInfo info = result.get(i);
                        if (info != null && context != null) {
                            String key = info.getName(context);
                            if (!TextUtils.isEmpty(key)) {
                                themePackageNames.put(key, key);
                            }
                        }
                    }
                }
                refreshItems(GalleryAdapter.this);
            }
        };

        /**
         * 整合数据，将过滤后用于显示的数据分为几类，然后按照顺序显示
         *
         * @param objects 需要整合的数据
         */
        @SuppressWarnings("unchecked")
        public void addItems(ArrayList objects) {
            // 收集所有皮肤
            ArrayList<SkinItem> tmp = new ArrayList<SkinItem>();
            for (int i = 0; i < objects.size(); i++) {
                Object object = objects.get(i);
                if (object instanceof SkinItem) {
                    tmp.add((SkinItem) object);
                } else if (object instanceof SkinIndexCategoryItem) {
                    for (SkinItem item : ((SkinIndexCategoryItem) object).list) {
                        tmp.add(item);
                    }
                }
                pendingItems.add(object);
            }
            ArrayList<SkinItem> subtractList = new ArrayList<SkinItem>();
            for (SkinItem item : tmp) {
                if (item != null) {
                    String pname = item.packageX;
                    if (!TextUtils.isEmpty(pname)) {
                        pname = pname.toLowerCase();
                        // Only packages with the gallery prefix are checked, and each at most once
                        // between refreshes through packageNames.
                        if (!TextUtils.isEmpty(pname) && pname.startsWith(GalleryConstants.PACKAGE_PREFIX)
                                && !packageNames.containsKey(pname)) {
                            packageNames.put(pname, pname);
                            subtractList.add(item);
                        }
                    }
                }
            }
            if (subtractList.size() > 0 && skinDataStore != null && fragment != null) {
                for (int i = 0; i < subtractList.size(); i++) {
                    final SkinItem item = subtractList.get(i);
                    if (item != null) {
                        String pname = (item).packageX;
                        if (!TextUtils.isEmpty(pname)) {
                            pname = pname.toLowerCase();
                            if (!TextUtils.isEmpty(pname)) {
                                String key = fragment.themeNameMap.get(pname);
                                // A package that is installed and not matched to an installed
                                // theme through themeNameMap is removed from the stored click
                                // list; the preference is rewritten only when the package was
                                // actually in it.
                                if ((key == null || !themePackageNames.containsKey(key)) && apkPackages.containsKey(pname)) {
                                    //从点击记录中移除该包名
                                    String clickList = PrefHelper.getString(context, "key_gallery_apk_click_list", "");
                                    JSONArray clickArray;
                                    if (TextUtils.isEmpty(clickList)) {
                                        clickArray = new JSONArray();
                                    } else {
                                        try {
                                            clickArray = new JSONArray(clickList);
                                        } catch (JSONException e) {
                                            clickArray = new JSONArray();
                                        }
                                    }
                                    JSONArray remainArray = new JSONArray();
                                    boolean found = false;
                                    try {
                                        for (int j = 0; j < clickArray.length(); j++) {
                                            String clickedPackage = (String) clickArray.get(j);
                                            if (!TextUtils.isEmpty(clickedPackage)) {
                                                if (pname.equalsIgnoreCase(clickedPackage)) {
                                                    found = true;
                                                } else {
                                                    remainArray.put(clickedPackage);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e);
                                    }
                                    if (found) {
                                        PrefHelper.putString(context, PreferenceFiles.DEFAULT_FILE, "key_gallery_apk_click_list", remainArray.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // add all
            allItems.addAll(objects);
            ArrayList list = allItems;
            ArrayList<Object> removeList = new ArrayList<Object>();
            HashSet<String> removeTags = new HashSet<String>();
            // Keeps the first occurrence by lowercased package for skins and by tag for
            // categories, in the order they were added. A kept category also reserves its skins'
            // packages, so a later standalone skin with one of those packages is dropped; skins
            // without a package are dropped, and every CustomAreaImgItem is kept.
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof SkinItem) {
                    SkinItem skinItem = (SkinItem) object;
                    if (skinItem != null) {
                        String name = skinItem.packageX;
                        if (!TextUtils.isEmpty(name)) {
                            name = name.toLowerCase();
                            if (!TextUtils.isEmpty(name) && removeTags.add(name)) {
                                removeList.add(object);
                            }
                        }
                    }
                } else if (object instanceof SkinIndexCategoryItem) {
                    SkinIndexCategoryItem categoryItem = (SkinIndexCategoryItem) object;
                    String tag = categoryItem.tag;
                    List<SkinItem> skinItemList = categoryItem.list;
                    if (removeTags.add(tag)) {
                        removeList.add(object);
                        int j = skinItemList.size();
                        while (--j >= 0) {
                            SkinItem skinItem = skinItemList.get(j);
                            if (skinItem != null) {
                                String name = skinItem.packageX;
                                if (!TextUtils.isEmpty(name)) {
                                    name = name.toLowerCase();
                                    removeTags.add(name);
                                }
                            }
                        }
                    }
                } else if (object instanceof CustomAreaImgItem) {
                    removeList.add(object);
                }
            }
            allItems = removeList;

            SkinItemList data = new SkinItemList();

            // separate data
            ArrayList<SkinIndexCategoryItem> skinIndexCategoryItems = allItems;
            SkinItemList itemSkinItems = new SkinItemList();
            ArrayList<SkinItem> realSkinItems = new ArrayList<SkinItem>();// real_list
            ArrayList<SkinIndexCategoryItem> catList = new ArrayList<SkinIndexCategoryItem>();// cat_list
            CustomAreaImgItem byItem = null;
            // Splits the kept items by type; with several custom-area items the last one wins.
            for (int i = 0; i < skinIndexCategoryItems.size(); i++) {
                Object object = skinIndexCategoryItems.get(i);
                if (object instanceof SkinItem) {
                    realSkinItems.add((SkinItem) object);
                } else if (object instanceof SkinIndexCategoryItem) {
                    catList.add((SkinIndexCategoryItem) object);
                } else if (object instanceof CustomAreaImgItem) {
                    byItem = (CustomAreaImgItem) object;
                }
            }

            // assembly categoryData
            ArrayList<Object> categoryItems = new ArrayList<Object>();//分类的结果

            long colorSeed = System.currentTimeMillis();
            int colorCount = PLACEHOLDER_COLORS.length;
            // Placeholder colours start at a time-based offset: e.g. millis % 12 = 10 gives colour
            // indices 10, 11, 0, 1 for the first four skins.
            int firstColorIndex = (int) (colorSeed % colorCount);
            for (int i = 0; i < catList.size(); i++) {
                SkinIndexCategoryItem item = catList.get(i);
                int skinCount = item.list.size();
                // Each category shows at most 4 skins in two-column rows, while the header still
                // reports the full count; e.g. 3 skins give two rows, the second with only a left
                // item.
                int alignCount = Math.min(skinCount, 4);

                SkinCategoryHeader categoryHeader = new SkinCategoryHeader();
                categoryHeader.name = item.tag;
                categoryHeader.skinCount = skinCount;
                categoryItems.add(categoryHeader);

                SkinItemPair pair = null;
                for (int j = 0; j < alignCount; j++) {
                    if (j % 2 == 0) {
                        pair = new SkinItemPair();
                        pair.leftItem = item.list.get(j);
                        pair.leftPlaceholderImage = PLACEHOLDER_COLORS[(firstColorIndex + j) % colorCount];
                    } else {
                        pair.rightItem = item.list.get(j);
                        pair.rightPlaceholderImage = PLACEHOLDER_COLORS[(firstColorIndex + j) % colorCount];
                        categoryItems.add(pair);
                    }
                }
                // An odd count leaves the last pair unfinished inside the loop, so it is added
                // here with an empty right side.
                if (alignCount % 2 != 0) {
                    categoryItems.add(pair);
                }
            }
            // The header row is always first, even with no categories.
            categoryItems.add(0, new HeaderItem());

            // assembly youmayallike category
            ArrayList<Object> youMayAlsoLikeItems = new ArrayList<Object>();
            colorSeed = System.currentTimeMillis();
            colorCount = PLACEHOLDER_COLORS.length;
            firstColorIndex = (int) (colorSeed % colorCount);

            SkinItemPair tempYouMayAlsoLikePair = null;
            for (int j = 0; j < realSkinItems.size(); j++) {
                if (j % 2 == 0) {
                    tempYouMayAlsoLikePair = new SkinItemPair();
                    tempYouMayAlsoLikePair.leftItem = realSkinItems.get(j);
                    tempYouMayAlsoLikePair.leftPlaceholderImage = PLACEHOLDER_COLORS[(firstColorIndex + j) % colorCount];
                } else {
                    tempYouMayAlsoLikePair.rightItem = realSkinItems.get(j);
                    tempYouMayAlsoLikePair.rightPlaceholderImage = PLACEHOLDER_COLORS[(firstColorIndex + j) % colorCount];
                    youMayAlsoLikeItems.add(tempYouMayAlsoLikePair);
                }
            }
            // Same pairing as categories but without the 4-item cap: e.g. 5 skins give three rows,
            // the last with only a left item.
            if (realSkinItems.size() % 2 != 0) {
                youMayAlsoLikeItems.add(tempYouMayAlsoLikePair);
            }
            // The "You May Also Like" header is added only when there is at least one row under
            // it.
            if (youMayAlsoLikeItems.size() > 0) {
                SkinCategoryHeader header = new SkinCategoryHeader();
                header.name = "You May Also Like";
                youMayAlsoLikeItems.add(0, header);
            }

            // assemble custom area entry
            ArrayList<CustomAreaEntry> adEntries = null;
            if (fragment != null && fragment.skinAdHelper != null) {
                adEntries = new ArrayList<CustomAreaEntry>();
                if (byItem != null) {
                    CustomAreaEntry entry = new CustomAreaEntry();
                    entry.pic = byItem.entrance;
                    String pic = PrefHelper.getString(AppContext.getInstance(), PreferenceFiles.CUSTOM_AREA_FILE, "custom_area_cache", "");
                    boolean hasClicked = false;
                    // The entry counts as clicked when the cached picture preference equals the
                    // current entrance picture.
                    if (pic.equals(byItem.entrance)) {
                        hasClicked = true;
                    }
                    entry.hasClicked = hasClicked;
                    adEntries.add(entry);
                }
            }

            itemSkinItems.addAll(categoryItems);
            itemSkinItems.addAll(youMayAlsoLikeItems);
            if (adEntries != null) {
                if (!adEntries.isEmpty()) {
                    // Inserted at index 1, right after the HeaderItem and before the first
                    // category header.
                    itemSkinItems.addAll(1, adEntries);
                }
            }
            data.addAll(itemSkinItems);
            // Replaces the whole row list each call, so every addItems rebuilds the display from
            // allItems rather than appending rows.
            itemPool.items = data;
            notifyDataSetChanged();
        }
    }

}
