/*
 * Fetches one page of the sticker catalog off the main thread and hands the outcome back to the
 * fragment's handler. It first blocks until the installed-sticker list has reached the adapter. It
 * then GETs the URL built by loadStickerPage, unwraps the server envelope, parses the list into
 * StickerItem objects with localized titles and posts a PageResultTask. A failure at any step
 * posts a PageErrorTask instead.
 */
package com.brirevel.kb.skins.home.sticker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.skins.content.itemdata.StickerItem;
import com.brirevel.kb.skins.content.itemdata.StickerTitleLangItem;
import com.brirevel.kb.util.AreaHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;
import app.net.HttpClient;

public final class PageFetchTask implements Runnable {

    public final String url;
    public final StickerListFragment fragment;
    public final int requestedPage;
    public PageFetchTask(StickerListFragment fragment, String url, int page) {
        this.fragment = fragment;
        this.url = url;
        this.requestedPage = page;
    }

    @Override
    public final void run() {
        try {
            // Wait until the installed sticker list has been delivered to the adapter
            CountDownLatch latch = StickerListFragment.loadLatch;
            // The latch is only created in createContentView; while it is null or already
            // released, the request goes out at once. An InterruptedException from await lands in
            // the outer catch and takes the error path.
            if (latch != null && latch.getCount() > 0) {
                StickerListFragment.loadLatch.await();
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Cache-Control", "no-cache");
            Map params = new HashMap();
            String jsonstring;
            if (!headers.isEmpty()) {
                jsonstring = HttpClient.get(url, headers);
            } else {
                jsonstring = HttpClient.get(url, null);
            }
            String dataString = null;
            if (jsonstring != null) {
                try {
                    JSONObject response = new JSONObject(jsonstring);
                    // Only errno 0 counts as success, and a missing errno defaults to -1. Any
                    // other value leaves dataString null so the error task runs.
                    if (response.optInt("errno", -1) == 0) {
                        dataString = response.optString("data");
                    }
                } catch (JSONException e) {
                    ErrorReporter.report("com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter", "convert", e);
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(dataString)) {
                JSONObject json = new JSONObject(dataString);
                // getJSONArray throws when "list" is absent, which also ends in the error path.
                JSONArray jsonArray = json.getJSONArray("list");
                int totalPage = json.optInt("total_page");
                // A missing total_page reads as 0 and is treated as the last page. For example,
                // total_page 3 with requestedPage 3 also ends paging.
                boolean lastPage = (totalPage == 0 || totalPage == requestedPage);
                if (jsonArray != null && fragment.handler != null) {
                    Gson gson = new Gson();
                    Type t = new TypeToken<List<StickerItem>>() {
                    }.getType();
                    List<StickerItem> items = gson.fromJson(String.valueOf(jsonArray), t);
                    for (StickerItem item: items) {
                        item.source = "sticker list";
                        if (!item.titleLang.isEmpty()) {
                            for (StickerTitleLangItem titleItem: item.titleLang) {
                                // When several entries match the current language, the last one
                                // wins; with no match the server title is kept.
                                String currentLang = AreaHelper.getLanguageCode().toLowerCase();
                                if (TextUtils.equals(currentLang, titleItem.getLang())) {
                                    item.title = titleItem.getName();
                                }
                            }
                        }
                    }
                    // Returning here skips the error dispatch below, which runs for every other
                    // outcome.
                    fragment.handler.post(new PageResultTask(this, items, lastPage));
                    return;
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/home/sticker/StickerListFragment$2", "run", e);
            e.printStackTrace();
        }
        // handler is only assigned in createContentView. Without it, only the request flag is
        // reset so later loads are not blocked.
        if (fragment.handler != null) {
            fragment.handler.post(new PageErrorTask(this));
        } else {
            fragment.requesting = false;
        }
    }

}
