package com.brirevel.kb.skins.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datahub.GlobalDataProviderManager;
import app.prefs.process.PrefUtils;
import globals.AppGlobals;
import model.LocalStickerItem;
import model.StickerInfo;
import stickerdata.InstalledSticker;

/**
 * The sticker packs of the store the user has: each is unpacked in files/sticker/PACKAGE. The
 * order of the packs (newest or last selected first) and the packs the user deleted are kept in
 * the default preferences.
 */
public final class SkinDataManager {
    /** Plain values: the shipped keywords and prefix are unknown. */
    public static final String STICKER_PACKAGE_KEYWORD = ".sticker.";
    public static final String EMOJI_PACKAGE_KEYWORD = ".emoji.";
    public static final String stickerPackagePrefix = "com.brirevel.kb.sticker.";
    /** Key under which the gallery data hands on the installed packs. */
    public static final String localStickerKey = "key_local_sticker";
    /** The packs' order, also read by the sticker detail (downloaded or not) and the daily report. */
    static final String KEY_ORDER = "key_sticker_mybox_sort_list";
    /** Before a package name: the pack's store title, kept at download. */
    static final String KEY_TITLE = "key_sticker_title_";
    static final String KEY_SELECTED = "key_sticker_selected";
    static final String KEY_DELETE_LIST = "key_sticker_delete_list";
    static final String STICKER_DIR = "sticker";
    static final String CUSTOM_SKIN_STICKER_DIR = "custom_skin_sticker";

    private static final SkinDataManager INSTANCE = new SkinDataManager();

    /** Packs the user deleted; read again from the preferences after it is set to null. */
    public List<String> stickerDeleteList;

    private SkinDataManager() {
    }

    public static SkinDataManager getInstance() {
        return INSTANCE;
    }

    public static String getStickerDir(Context context, String packageName) {
        return new File(new File(context.getFilesDir(), STICKER_DIR), packageName).getPath();
    }

    /** Where a pack's download is kept: the zip its keyboard page reads. */
    public static String getStickerPath(Context context, String packageName) {
        return getStickerZipPath(context, packageName);
    }

    public static String getStickerZipPath(Context context, String stickerId) {
        return getStickerDir(context, stickerId) + ".zip";
    }

    /** The pack's store title, or its package name when none was kept. */
    public static String getStickerTitle(Context context, String packageName) {
        return PrefUtils.getString(context, null, KEY_TITLE + packageName, packageName);
    }

    /** The folder of a custom-skin sticker from the server (its zip is this path + ".zip"). */
    public static String getStickerDirPath(String id, String title) {
        return new File(new File(AppGlobals.context.getFilesDir(), CUSTOM_SKIN_STICKER_DIR), id + "_" + title).getPath();
    }

    /** The icon of a custom-skin sticker, without its ".png". */
    public static String getStickerIconPath(String id, String title) {
        return getStickerDirPath(id, title) + "_icon";
    }

    /** Reads the order and the deleted packs again. */
    public synchronized void reload() {
        stickerDeleteList = null;
        getDeleteList();
    }

    private synchronized List<String> getDeleteList() {
        if (stickerDeleteList == null) {
            stickerDeleteList = split(PrefUtils.getString(AppGlobals.context, null, KEY_DELETE_LIST, ""));
        }
        return stickerDeleteList;
    }

    /** Package names of the packs, first shown first. */
    public synchronized ArrayList<String> getStickerOrder() {
        return split(PrefUtils.getString(AppGlobals.context, null, KEY_ORDER, ""));
    }

    /** The packs whose zip is there and that the user didn't delete, in the pack order. */
    public synchronized List<InstalledSticker> getInstalledStickers() {
        List<InstalledSticker> result = new ArrayList<>();
        List<String> deleted = getDeleteList();
        for (String packageName : getStickerOrder()) {
            String dir = getStickerDir(AppGlobals.context, packageName);
            if (!deleted.contains(packageName) && new File(getStickerZipPath(AppGlobals.context, packageName)).isFile()) {
                result.add(new InstalledSticker(dir, packageName));
            }
        }
        return result;
    }

    /**
     * A pack just downloaded goes first and is no longer counted as deleted; the gallery's listeners
     * get the installed packs again.
     */
    public synchronized void addItem(LocalStickerItem item) {
        moveToFront(item.packageName);
        PrefUtils.putString(AppGlobals.context, KEY_TITLE + item.packageName, item.title);
        List<String> deleted = getDeleteList();
        if (deleted.remove(item.packageName)) {
            PrefUtils.putString(AppGlobals.context, KEY_DELETE_LIST, TextUtils.join(",", deleted));
        }
        ((GalleryData) GlobalDataProviderManager.getInstance().getData("key_gallery_data")).notifyChanged(localStickerKey);
    }

    /** The pack the user picked becomes the selected one and goes first. */
    public synchronized void selectSticker(StickerInfo info) {
        PrefUtils.putString(AppGlobals.context, KEY_SELECTED, info.packageName);
        moveToFront(info.packageName);
    }

    private void moveToFront(String packageName) {
        ArrayList<String> order = getStickerOrder();
        order.remove(packageName);
        order.add(0, packageName);
        PrefUtils.putString(AppGlobals.context, KEY_ORDER, TextUtils.join(",", order));
    }

    private static ArrayList<String> split(String joined) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            list.addAll(Arrays.asList(joined.split(",")));
        }
        return list;
    }
}
