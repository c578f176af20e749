package com.brirevel.kb.inputview.convenient.aa;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.inputview.convenient.BaseConvenientItem;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.App;
import app.convenient.Page;
import app.convenient.RedPointItem;
import app.convenient.ViewPagerAdapter;
import app.keyboard.KeyboardListener;
import app.prefs.process.CountPrefs;
import report.ErrorReporter;

/**
 * The kaomoji panel (tab bar key -21) and the text-art panel (-18): one page per category of the
 * panel's asset (category name to its AABean texts), each a grid of the texts. The tab last opened
 * is kept for the next show.
 */
public final class TextArtViewProvider extends BaseConvenientItem implements ConvenientLayout.CategoryClickListener {
    public static final TextArtViewProvider kaomoji = new TextArtViewProvider("aa/kaomoji.json", "key_keyboard_kaomoji_last_position", 3);
    public static final TextArtViewProvider textArt = new TextArtViewProvider("aa/text_art.json", "key_keyboard_aa_last_position", 1);

    private final String asset;
    private final String positionKey;
    private final int columns;
    private Map<String, List<AABean>> categories;

    private TextArtViewProvider(String asset, String positionKey, int columns) {
        this.asset = asset;
        this.positionKey = positionKey;
        this.columns = columns;
    }

    /** The categories in the asset's order, read once; none when the asset can't be read. */
    public synchronized Map<String, List<AABean>> getCategories() {
        if (categories == null) {
            categories = new LinkedHashMap<>();
            try (Reader reader = new InputStreamReader(App.getInstance().getAssets().open(asset), "UTF-8")) {
                Map<String, List<AABean>> read = new Gson().fromJson(reader,
                        new TypeToken<LinkedHashMap<String, List<AABean>>>() {
                        }.getType());
                if (read != null) {
                    categories.putAll(read);
                }
            } catch (IOException | RuntimeException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/aa/TextArtViewProvider", "getCategories", e);
            }
        }
        return categories;
    }

    @Override
    public int getCount() {
        int last = CountPrefs.getInt(App.getInstance(), 0, positionKey);
        return last < getCategories().size() ? last : 0;
    }

    @Override
    public void onItemSelected(int position) {
        onCategorySelected(position);
    }

    @Override
    public void onCategorySelected(int position) {
        CountPrefs.putInt(App.getInstance(), position, positionKey);
    }

    /** Text tabs, named after the categories. */
    @Override
    public RedPointItem[] createTabItems(Context context) {
        List<RedPointItem> items = new ArrayList<>();
        for (String name : getCategories().keySet()) {
            RedPointItem item = new RedPointItem(0, positionKey + "_" + name);
            item.name = name;
            items.add(item);
        }
        return items.toArray(new RedPointItem[0]);
    }

    @Override
    public ConvenientLayout.CategoryClickListener getCallback() {
        return this;
    }

    @Override
    public ViewPagerAdapter buildContent(Context context, KeyboardListener listener) {
        ArrayList<Page> pages = new ArrayList<>();
        for (Map.Entry<String, List<AABean>> category : getCategories().entrySet()) {
            pages.add(new TextArtPage(category.getKey(), category.getValue(), columns));
        }
        return new ViewPagerAdapter(context, pages, listener);
    }
}
