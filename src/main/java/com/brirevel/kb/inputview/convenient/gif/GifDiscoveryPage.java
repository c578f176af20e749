/*
 * Shows a grid of GIF discovery categories whose data arrives as a JSON array from a shared
 * GifDataCache. When the view is attached, the page fetches the cache from
 * GlobalDataProviderManager, reloads its record and registers dataCallback. The callback stores
 * each non-null array, but it only redraws once setActive(true) has set pendingShow; until then
 * the array is just kept. refreshView moves the page to state 1 and hands the array to the adapter
 * when there is content, and to state 2 otherwise. Detaching unregisters the callback and drops
 * both the cache and the array, so the next attach starts over.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GifCategoryAdapter;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.convenient.StatePage;
import app.datahub.GlobalDataProviderManager;
import app.input.InputBootstrap;
import gifdata.GifDataCache;
import gifdata.GifDataRecord;
import callback.DataCallback;
import org.json.JSONArray;
import org.json.JSONObject;
import router.AppRouterHolder;
import client.ClientInfo;
import service.ServiceLocator;

public final class GifDiscoveryPage extends StatePage {
    /**
     * Stays null until dataCallback delivers an array, and is reset to null on detach, so
     * hasContent is false until the next delivery.
     */
    public JSONArray gifArray;
    public GifCategoryAdapter adapter;
    /**
     * Set by the first activation. Data that arrives after that redraws the page at once.
     */
    public boolean pendingShow;
    public GifDataCache gifData;
    public final Context context;
    public final DataCallback dataCallback = new DataCallback() {
        @Override
        public final void onData(Object object) {
            JSONArray gifArray = (JSONArray) object;
            // A null payload is ignored and the previous array is kept.
            if (gifArray != null) {
                GifDiscoveryPage.this.gifArray = gifArray;
                if (GifDiscoveryPage.this.pendingShow) {
                    GifDiscoveryPage.this.refreshView();
                }
            }
        }
    };
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            EventLogger.log(200408, "gifdiscovery");
            EventLogger.log(201119,
                    ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getCurrentPackageName() + "|"
                            + GifDiscoveryPage.this.getTitle());
            Object tag = view.getTag();
            // Only a JSONObject tag carries a keyword; any other tag, or none, ends the click
            // after the two log calls. optString returns an empty string when the key is missing.
            if (tag != null && (tag instanceof JSONObject)) {
                EventLogger.log(200009, ((JSONObject) tag).optString("keyword"));
                String keyword = ((JSONObject) tag).optString("keyword");
                ClientInfo clientInfo = (ClientInfo) InputBootstrap.instance.service;
                InputViewSwitcher inputViewHolder = InputViewSwitcher.instance;
                // The keyword title is shown only when a candidate view exists and the current
                // mode is 8. In every other case the click just logs.
                if (inputViewHolder.candidateView != null &&
                        inputViewHolder.currentMode == 8) {
                    inputViewHolder.candidateView.showControlTitle(inputViewHolder.currentMode, keyword, false,
                            false);
                    inputViewHolder.pendingModes.add(8);
                }
            }
        }
    };

    public GifDiscoveryPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = View.inflate(this.context, R.layout.page_gif_no_load_recycle, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);

        // Portrait gives 2 columns; otherwise
        // 3 columns, unless the keyboard is shown, which keeps 2.
        int spanCount = 2;
        if (this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (!KeyboardModeState.isKeyboardShown()) {
                spanCount = 3;
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this.context, spanCount));
        // A new adapter is made for each content view. refreshView fills whichever adapter is
        // current and skips the adapter step while none exists.
        this.adapter = new GifCategoryAdapter(this.context);
        this.adapter.itemClickListener = this.clickListener;
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public final String getTitle() {
        return "gif｜gifdiscovery";
    }

    @Override
    public final boolean hasContent() {
        // An empty array counts as no content, so "[]" leads refreshView to state 2.
        return this.gifArray != null && this.gifArray.length() > 0;
    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        if (this.gifData == null) {
            // The cache is fetched lazily under a fixed key, and the cast expects the provider to
            // return a GifDataCache for it.
            this.gifData = (GifDataCache) GlobalDataProviderManager.getInstance().getData("key_gif_data_discovery");
        }
        GifDataRecord record = this.gifData.record;
        if (record != null) {
            // The record's data is reloaded from loadData on every attach, not only the first.
            record.data = record.loadData();
        }
        GifDataCache gifDataCache = this.gifData;
        byte[] lock = GifDataRecord.lock;
        // The key "bk.b" must match the one passed to unregister on detach, or the callback stays
        // registered.
        gifDataCache.register("bk.b", this.dataCallback);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        if (this.gifData != null) {
            GifDataCache gifDataCache = this.gifData;
            byte[] lock = GifDataRecord.lock;
            gifDataCache.unregister("bk.b", this.dataCallback);
            // Clearing the field makes the next attach fetch the cache again and register anew.
            this.gifData = null;
        }

        this.gifArray = null;
    }

    public final void refreshView() {
        // Called from both activation and data delivery, so it must cope with either one happening
        // first; adapter and pageView are null-checked for that reason.
        if (this.hasContent()) {
            if (this.pageView != null) {
                this.pageView.setState(1);
            }
            if (this.adapter != null) {
                this.adapter.gifList = this.gifArray;
                this.adapter.notifyDataSetChanged();
            }
        } else if (this.pageView != null) {
            this.pageView.setState(2);
        }
    }

    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            this.pendingShow = true;
            this.refreshView();
        }
    }
}
