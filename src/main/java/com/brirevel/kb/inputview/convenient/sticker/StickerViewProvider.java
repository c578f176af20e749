package com.brirevel.kb.inputview.convenient.sticker;

import android.content.Context;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.BaseConvenientItem;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.skins.data.SkinDataManager;

import java.util.ArrayList;
import java.util.List;

import app.App;
import app.convenient.Page;
import app.convenient.RedPointItem;
import app.convenient.ViewPagerAdapter;
import app.keyboard.KeyboardListener;
import app.predict.sticker.ZipStickerPage;
import app.prefs.process.CountPrefs;
import lansaro.LansaroStickerPage;
import stickerdata.InstalledSticker;

/**
 * The sticker panel (tab bar key -28): the Lansaro packs from the server first, then one page per
 * sticker pack installed from a zip, in the user's pack order. The tab last opened is kept.
 */
public final class StickerViewProvider extends BaseConvenientItem implements ConvenientLayout.CategoryClickListener {
    public static final String KEY_LAST_POSITION = "key_keyboard_sticker_last_position";
    public static final StickerViewProvider instance = new StickerViewProvider();

    private List<InstalledSticker> packs = new ArrayList<>();

    @Override
    public int getCount() {
        int last = CountPrefs.getInt(App.getInstance(), 0, KEY_LAST_POSITION);
        return last <= packs.size() ? last : 0;
    }

    @Override
    public void onItemSelected(int position) {
        onCategorySelected(position);
    }

    @Override
    public void onCategorySelected(int position) {
        CountPrefs.putInt(App.getInstance(), position, KEY_LAST_POSITION);
    }

    @Override
    public RedPointItem[] createTabItems(Context context) {
        RedPointItem[] items = new RedPointItem[packs.size() + 1];
        items[0] = RedPointItem.create(R.drawable.icn_lansaro);
        for (int i = 1; i < items.length; i++) {
            items[i] = RedPointItem.create(R.drawable.convenient_sticker_list_tab);
        }
        return items;
    }

    @Override
    public ConvenientLayout.CategoryClickListener getCallback() {
        return this;
    }

    @Override
    public ViewPagerAdapter createContentView(Context context, KeyboardListener listener) {
        List<InstalledSticker> installed = SkinDataManager.getInstance().getInstalledStickers();
        if (!names(installed).equals(names(packs))) {
            packs = installed;
            needsRefresh = true;
        }
        return super.createContentView(context, listener);
    }

    private static List<String> names(List<InstalledSticker> list) {
        List<String> names = new ArrayList<>();
        for (InstalledSticker pack : list) {
            names.add(pack.packageName);
        }
        return names;
    }

    @Override
    public ViewPagerAdapter buildContent(Context context, KeyboardListener listener) {
        ArrayList<Page> pages = new ArrayList<>();
        pages.add(new LansaroStickerPage(context, listener));
        for (InstalledSticker pack : packs) {
            pages.add(new ZipStickerPage(context, pack.packageName, listener));
        }
        return new ViewPagerAdapter(context, pages, listener);
    }
}
