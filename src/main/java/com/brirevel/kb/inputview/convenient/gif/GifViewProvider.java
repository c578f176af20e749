package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;

import java.util.ArrayList;
import java.util.List;

import app.App;
import app.convenient.ItemPage;
import app.convenient.Page;
import app.convenient.RedPointItem;
import app.convenient.ViewPagerAdapter;
import app.keyboard.KeyboardListener;
import app.prefs.process.CountPrefs;
import app.tab.HistoryTab;
import app.util.FileUtils;
import gifdata.GifDataCache;
import report.ErrorReporter;

/**
 * The GIF panel: recently sent GIFs (at most 24, kept in the GIF data directory), trending GIFs
 * and the discovery categories; or, while a keyword is set, the search results for it. The tab
 * last opened is kept for the next show.
 */
public final class GifViewProvider extends ItemPage<GifLocalEntry> implements ConvenientLayout.CategoryClickListener {
    public static final int MAX_HISTORY = 24;
    public static final String KEY_LAST_POSITION = "key_keyboard_gif_last_position";

    public static final GifViewProvider instance = new GifViewProvider();
    public static final GifViewProvider INSTANCE = instance;

    /** How the keyword search was started (the search page's type). */
    public int position;
    /** The keyword searched for; null shows the usual tabs. */
    public String text;
    /** Set when the keyword changed: the pages are built again on the next show. */
    public boolean shouldReload;

    public static String historyPath() {
        return GifDataCache.getDirectory() + "/history.txt";
    }

    /** The saved history, newest first (empty when none was saved or it can't be read). */
    public static ArrayList<GifLocalEntry> readHistory() {
        String json = FileUtils.readFile(historyPath());
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            ArrayList<GifLocalEntry> list = new Gson().fromJson(json, new TypeToken<ArrayList<GifLocalEntry>>() {
            }.getType());
            return list == null ? new ArrayList<GifLocalEntry>() : list;
        } catch (RuntimeException e) {
            ErrorReporter.reportThrowable("com/brirevel/kb/inputview/convenient/gif/GifViewProvider", "readHistory", e);
            return new ArrayList<>();
        }
    }

    /** Adds the saved history behind the entries history already holds, up to 24 in all. */
    public static void persist(List history) {
        for (GifLocalEntry entry : readHistory()) {
            if (history.size() >= MAX_HISTORY) {
                break;
            }
            if (!history.contains(entry)) {
                history.add(entry);
            }
        }
    }

    /** Puts a sent GIF first in the saved history and on the history page when it is shown. */
    public void saveRecentGif(GifLocalEntry entry) {
        addItem(entry);
        ArrayList<GifLocalEntry> history = readHistory();
        history.remove(entry);
        history.add(0, entry);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        FileUtils.writeFile(historyPath(), new Gson().toJson(history));
    }

    /** Leaves the keyword search: the next show builds the usual tabs again. */
    public void reset() {
        if (text != null) {
            text = null;
            shouldReload = true;
        }
    }

    /** Forgets the history page and the built pages; the next show reads the saved history again. */
    public void clear() {
        listPage = null;
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    public boolean isSearching() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public int getCount() {
        if (isSearching()) {
            return 0;
        }
        int last = CountPrefs.getInt(App.getInstance(), -1, KEY_LAST_POSITION);
        return last == -1 ? super.getCount() : last;
    }

    @Override
    public void onItemSelected(int position) {
        onCategorySelected(position);
    }

    public void onCategorySelected(int position) {
        if (!isSearching()) {
            CountPrefs.putInt(App.getInstance(), position, KEY_LAST_POSITION);
        }
    }

    @Override
    public RedPointItem[] createTabItems(Context context) {
        if (isSearching()) {
            return new RedPointItem[]{RedPointItem.create(R.drawable.candidate_search)};
        }
        return new RedPointItem[]{new HistoryTab(R.drawable.convenient_history_normal),
                RedPointItem.create(R.drawable.convenient_hot_normal),
                RedPointItem.create(R.drawable.gif_category_default1)};
    }

    @Override
    public ConvenientLayout.CategoryClickListener getCallback() {
        return this;
    }

    @Override
    public ViewPagerAdapter createContentView(Context context, KeyboardListener listener) {
        if (shouldReload) {
            shouldReload = false;
            needsRefresh = true;
        }
        return super.createContentView(context, listener);
    }

    @Override
    public ViewPagerAdapter buildContent(Context context, KeyboardListener listener) {
        ArrayList<Page> pages = new ArrayList<>();
        if (isSearching()) {
            pages.add(new GifSearchPage(context, listener, text, position));
        } else {
            GifHistoryPage history = new GifHistoryPage(listener);
            listPage = history;
            pages.add(history);
            pages.add(new GifNewPage(context, listener));
            pages.add(new GifDiscoveryPage(context));
        }
        return new ViewPagerAdapter(context, pages, listener);
    }
}
