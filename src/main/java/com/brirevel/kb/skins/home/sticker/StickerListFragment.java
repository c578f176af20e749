/*
 * Shows the online sticker catalog as a paged two-column list, leaving out stickers that are
 * already installed. createContentView builds the list and adapter, creates loadLatch and
 * registers the adapter for installed-sticker updates. showProgress then starts page 1.
 * loadStickerPage builds the request URL and runs a PageFetchTask off the main thread, and
 * requesting blocks overlapping loads until PageResultTask or PageErrorTask clears it. The adapter
 * filters stickers and groups them into rows. A tap opens the detail screen and records the
 * package in a persisted click list, which drops packages once they show up installed.
 */
package com.brirevel.kb.skins.home.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import rows.StickerRow;

import com.google.gson.Gson;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.skins.content.itemdata.StickerItem;
import com.brirevel.kb.skins.data.GalleryData;
import com.brirevel.kb.skins.data.SkinDataManager;
import com.brirevel.kb.sticker.StickerDetailActivity;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.widget.AutoListView;

import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import binder.ClickBinder;
import callback.DataCallback;
import collections.RowList;
import app.datahub.GlobalDataProviderManager;
import listadapter.AdapterRegistry;
import listadapter.BaseItemAdapter;
import monitor.ClickTracker;
import report.ErrorReporter;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;
import stickerdata.InstalledSticker;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class StickerListFragment extends StickerBaseFragment implements AutoListView.OnLoadListener {

    /**
     * 1-based number of the page last requested; onLoadMore advances it and PageErrorTask steps it
     * back on failure.
     */
    public int page;
    public AutoListView listView;
    public StickerListAdapter adapter;
    /**
     * Created in createContentView. Fetch tasks post their results here and skip posting while it
     * is null.
     */
    public Handler handler;
    /**
     * Becomes true once the adapter has content, after which showProgress stops reloading.
     */
    public boolean hasItems;
    public GalleryData galleryData;
    /**
     * True from loadStickerPage until a result or error task runs; a load requested while it is
     * set is dropped.
     */
    public boolean requesting;
    /**
     * Start and end of the current request in ms, used for the duration report in PageResultTask.
     */
    public long requestStartTime;
    public long requestEndTime;
    /**
     * Twelve placeholder colors that addItems assigns to grid cells in rotation.
     */
    public static final int[] placeholderColors = new int[]{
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

    public StickerListFragment() {
        page = 1;
        hasItems = false;
        requesting = false;
        requestStartTime = 0;
        requestEndTime = 0;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before showProgress below starts the first fetch, so that fetch can post its
        // result.
        handler = new Handler();
        View root = inflater.inflate(R.layout.layout_sticker_list, null);
        adapter = new StickerListAdapter(this);
        ClickBinder clickBinder = new ClickBinder(itemClickListener);
        AdapterRegistry.TypePool typePool = adapter.data.typePool;
        // Pairs StickerRow with a ClickBinder built on itemClickListener.
        typePool.classes.add(StickerRow.class);
        typePool.binders.add(clickBinder);
        listView = root.findViewById(android.R.id.list);
        listView.state = 0;
        listView.onLoadComplete();
        listView.setFooterVisible(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        // A fresh latch per content view. PageFetchTask waits on it until dataListener has
        // delivered the installed stickers.
        loadLatch = new CountDownLatch(1);
        if (galleryData != null && adapter != null) {
            galleryData.registerListener(SkinDataManager.localStickerKey, adapter.dataListener);
        }
        // Starts the first request unless items are already shown.
        showProgress();
        return root;
    }

    public final void loadStickerPage(int page) {
        // Ignores the call while a fetch is in flight; the result or error task clears the flag.
        if (requesting) {
            return;
        }
        requestStartTime = System.currentTimeMillis();
        JumpActionStatistic.InstanceHolder.INSTANCE.startAction("sticker_page_request_time");
        StatisticHelper.report(100615, null);
        requesting = true;
        StringBuilder url = new StringBuilder();
        // For example, page 2 on a 1080 by 2340 screen yields a query starting with page=2 and
        // including width=1080 and height=2340.
        url.append(ApiConfig.ApiUrls.stickerListUrl).append("?page=").append(page).append("&app_version=").append(AppConfigHolder.versionCode);
        url.append("&country=").append(Locale.getDefault().getCountry()).append("&system_version=").append(Build.VERSION.SDK_INT);
        url.append("&channel=").append(App.getInstance().channel);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        url.append("&width=").append(metrics.widthPixels);
        url.append("&height=").append(metrics.heightPixels);
        // Skin update time from prefs, 0 when never stored, sent as t.
        long updateTime = PrefUtils.getLong(0L, App.getInstance(), "key_skin_update_time");
        url.append("&t=").append(updateTime);
        TaskExecutor.INSTANCE.executeTask(new PageFetchTask(this, url.toString(), page), true);
    }

    @Override
    public final void onLoadMore() {
        // Pre-increments so the next page is requested; PageErrorTask undoes the step if that page
        // fails.
        loadStickerPage(++page);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        GlobalDataProviderManager manager = GlobalDataProviderManager.getInstance();
        // Fetched on attach so the adapter built later in createContentView can pick it up in its
        // constructor.
        galleryData = (GalleryData) manager.getProvider("key_gallery_data");
    }

    @Override
    public final void onDetach() {
        if (galleryData != null) {
            // Undoes the registration made in createContentView and releases the provider manager.
            galleryData.unregisterListener(SkinDataManager.localStickerKey, adapter.dataListener);
            GlobalDataProviderManager.getInstance().release();
            galleryData = null;
        }
        super.onDetach();
    }

    @Override
    public final void showProgress() {
        // Once items exist, retries and visibility changes no longer show progress or reload.
        // Otherwise the current page is requested again as is.
        if (!hasItems) {
            super.showProgress();
            loadStickerPage(page);
        }
    }

    // Released once the installed sticker list has arrived, so page requests can filter against it
    public static CountDownLatch loadLatch;

    /**
     * Keeps the accepted stickers and turns them into two-item StickerRow rows stored in
     * data.items.
     */
    public static final class StickerListAdapter extends BaseItemAdapter {
        public final StickerListFragment fragment;
        public boolean lastPage;
        public final GalleryData galleryData;
        public final Context context;
        /**
         * Accepted stickers in arrival order; dataListener replays them when the installed set
         * changes.
         */
        public ArrayList items = new ArrayList();
        /**
         * Every non-installed sticker passed to addItems, used as the source for the rows.
         */
        public List<StickerItem> allItems = new ArrayList();
        /**
         * Lowercase package names already accepted into items. Both TreeMaps are used as sets
         * keyed by lowercase name.
         */
        public final TreeMap seenPackages = new TreeMap();
        public final TreeMap installedPackages = new TreeMap();

        public StickerListAdapter(StickerListFragment fragment) {
            this.fragment = fragment;
            context = fragment.getContext();
            galleryData = fragment.galleryData;
        }

        /**
         * Receives installed stickers, refilters the list against them and then releases
         * loadLatch.
         */
        public final DataCallback dataListener = new DataCallback() {
            @Override
            public final void onData(Object data) {
                List<InstalledSticker> installed = (List<InstalledSticker>) data;
                installedPackages.clear();
                // A null or empty delivery falls back to the installed stickers held by
                // SkinDataManager.
                if (installed == null || installed.isEmpty()) {
                    List<InstalledSticker> current = SkinDataManager.getInstance().getInstalledStickers();
                    installed = current;
                }
                if (installed != null) {
                    for (int i = 0; i < installed.size(); ++i) {
                        InstalledSticker item = installed.get(i);
                        if (item != null) {
                            String packageName = item.packageName;
                            if (!TextUtils.isEmpty(packageName)) {
                                String lower = packageName.toLowerCase();
                                installedPackages.put(lower, lower);
                            }
                        }
                    }
                }
                // Clearing items and seenPackages and replaying the old list through addItems
                // rebuilds the rows against the new installed set. allItems keeps its entries, and
                // the copies added again are dropped by the dedup pass in addItems.
                List<StickerItem> oldItems = items;
                items = new ArrayList();
                seenPackages.clear();
                addItems(oldItems);
                if (fragment != null) {
                    fragment.setOutOfStockVisible(!lastPage || getCount() > 0 ? View.GONE : View.VISIBLE);
                }
                // Released only after this refilter, so a waiting fetch proceeds once the
                // installed packages are known.
                if (loadLatch != null && loadLatch.getCount() > 0L) {
                    loadLatch.countDown();
                }
            }
        };

        /**
         * Accepts stickers whose lowercase package starts with stickerPackagePrefix and has not
         * been seen yet. If anything was accepted and galleryData and fragment are set, it
         * rebuilds every row.
         */
        public final void addItems(List<StickerItem> stickerItems) {
            List<StickerItem> newItems = new ArrayList();
            for (int i = 0; i < stickerItems.size(); i++) {
                StickerItem item = stickerItems.get(i);
                String packageName = item.packageX.toLowerCase();
                if (!TextUtils.isEmpty(packageName) && packageName.startsWith(SkinDataManager.stickerPackagePrefix) && !seenPackages.containsKey(packageName)) {
                    seenPackages.put(packageName, packageName);
                    items.add(item);
                    newItems.add(item);
                }
            }
            if (newItems.size() > 0 && galleryData != null && fragment != null) {
                for (int i = 0; i < newItems.size(); i++) {
                    String packageName = newItems.get(i).packageX.toLowerCase();
                    if (installedPackages.containsKey(packageName)) {
                        // An installed package is taken out of the click list.
                        StickerListFragment.removeFromApkClickList(context, packageName);
                    }
                }
                // Removes installed packages from the stored list and from the caller's own list
                // before appending the latter, so callers see the shortened list afterwards.
                removeInstalledItems(allItems);
                removeInstalledItems(stickerItems);
                allItems.addAll(stickerItems);
                Set seenPackages = new HashSet();
                List<StickerItem> uniqueItems = new ArrayList();
                // Keeps the first sticker for each exact packageX value.
                for (StickerItem item : allItems) {
                    if (seenPackages.add(item.packageX)) {
                        uniqueItems.add(item);
                    }
                }
                RowList rowList = new RowList();
                List<StickerRow> rowItems = new ArrayList();
                // An offset from 0 to 11 taken from the clock, so the starting color differs
                // between rebuilds.
                int colorOffset = (int) (System.currentTimeMillis() % placeholderColors.length);
                StickerRow row = null;
                // Two stickers per row, each with a rotating placeholder color
                for (int i = 0; i < uniqueItems.size(); ++i) {
                    // For example, five stickers with offset 3 give rows (0,1), (2,3) and (4),
                    // colored with indices 3 to 7.
                    if (i % 2 == 0) {
                        row = new StickerRow();
                        row.firstColor = placeholderColors[(colorOffset + i) % placeholderColors.length];
                        row.firstItem = (StickerItem) uniqueItems.get(i);
                    } else {
                        row.secondColor = placeholderColors[(colorOffset + i) % placeholderColors.length];
                        row.secondItem = (StickerItem) uniqueItems.get(i);
                        rowItems.add(row);
                    }
                }
                // An odd count leaves a half-filled row that has not been added yet. With no
                // stickers, row stays null and nothing is added.
                if (uniqueItems.size() % 2 == 1) {
                    rowItems.add(row);
                }
                rowList.addAll(rowItems);
                data.items = rowList;
                notifyDataSetChanged();
            }
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports the same id 0.
            return 0L;
        }

        public final void removeInstalledItems(List<StickerItem> items) {
            // Walks backwards so removing an element does not shift the ones still to visit; null
            // entries are left in place.
            for (int i = items.size() - 1; i >= 0; --i) {
                StickerItem item = items.get(i);
                if (item != null) {
                    String packageName = item.packageX.toLowerCase();
                    if (installedPackages.containsKey(packageName)) {
                        items.remove(i);
                    }
                }
            }
        }

        public static final int offset = 0;
    }

    //============================Item click=========================================
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            ClickTracker.track(v);
            if (ClickThrottle.isFastClick()) {
                return;
            }
            // Only views tagged with a StickerItem open the detail screen, and only while attached
            // to an activity.
            Object tag = v.getTag();
            FragmentActivity activity = getActivity();
            if (tag != null && tag instanceof StickerItem && activity != null) {
                StickerItem item = (StickerItem) tag;
                String packageName = item.packageX.toLowerCase();
                if (!TextUtils.isEmpty(packageName)) {
                    StatisticHelper.report(200110, packageName);
                    addToApkClickList(activity, packageName);
                    // The detail screen gets the sticker as JSON, entry type -2 and request code
                    // 1.
                    Intent intent = new Intent(getContext(), StickerDetailActivity.class);
                    intent.putExtra("extra_entry_type", -2);
                    intent.putExtra("data", new Gson().toJson(item));
                    startActivityForResult(intent, 1);
                }
            }
        }
    };

    /**
     * Keeps a JSON array of clicked package names in prefs, and a missing or unparsable value
     * starts a new array. A name already present in any letter case is not added again; for
     * example, with ["a.b"] stored, a click on A.B writes nothing.
     */
    private static void addToApkClickList(Context context, String packageName) {
        JSONArray list;
        String value = PrefUtils.getString(context, PrefKeys.fileName, "key_sticker_apk_click_list", "");
        if (TextUtils.isEmpty(value)) {
            list = new JSONArray();
        } else {
            try {
                list = new JSONArray(value);
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/skins/home/sticker/StickerListFragment", "addToApkClickList", e);
                list = new JSONArray();
            }
        }
        boolean have = false;
        try {
            for (int i = 0; i < list.length(); i++) {
                // A non-string entry throws and is caught below; matches found before it still
                // count.
                String entry = (String) list.get(i);
                if (!TextUtils.isEmpty(entry) && packageName.equalsIgnoreCase(entry)) {
                    have = true;
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/home/sticker/StickerListFragment", "addToApkClickList", e);
            e.printStackTrace();
        }
        if (!have) {
            list.put(packageName);
            PrefUtils.putString(context, "key_sticker_apk_click_list", list.toString());
        }
    }

    /**
     * Writes back a copy without every case-insensitive match and without empty entries, but only
     * when a match was found. For example, ["x","y","x"] minus x becomes ["y"].
     */
    private static void removeFromApkClickList(Context context, String packageName) {
        JSONArray list;
        String value = PrefUtils.getString(context, PrefKeys.fileName, "key_sticker_apk_click_list", "");
        if (TextUtils.isEmpty(value)) {
            list = new JSONArray();
        } else {
            try {
                list = new JSONArray(value);
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/skins/home/sticker/StickerListFragment", "removeFromApkClickList", e);
                list = new JSONArray();
            }
        }
        JSONArray nlist = new JSONArray();
        boolean have = false;
        try {
            for (int i = 0; i < list.length(); i++) {
                String entry = (String) list.get(i);
                if (!TextUtils.isEmpty(entry)) {
                    if (packageName.equalsIgnoreCase(entry)) {
                        have = true;
                    } else {
                        nlist.put(entry);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/home/sticker/StickerListFragment", "removeFromApkClickList", e);
            e.printStackTrace();
        }
        if (have) {
            PrefUtils.putString(context, "key_sticker_apk_click_list", nlist.toString());
        }
    }
}
