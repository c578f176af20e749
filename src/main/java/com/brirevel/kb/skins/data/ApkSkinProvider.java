package com.brirevel.kb.skins.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import skins.ProviderApkSkin;
import app.skin.ApkSkinInfo;
import globals.AppGlobals;

/**
 * The skin APKs installed on the device: packages whose name holds THEME_PACKAGE_KEYWORD. Each is an
 * ApkSkin named by its "skin_name" meta-data (else the last part of the package name). Skins the
 * user removed are marked not installed until the package shows up again.
 */
public final class ApkSkinProvider {
    /** Plain values: the shipped keyword and prefix are unknown. */
    public static final String THEME_PACKAGE_KEYWORD = ".theme.";
    public static final String EXT_THEME_PREFIX = "com.brirevel.kb.theme.";
    static final String PREFS = "apk_skin_provider";
    static final String KEY_REMOVED = "removed_skins";

    public static final ApkSkinProvider instance = new ApkSkinProvider();

    public final List<ApkSkinInfo> skins = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private boolean loaded;

    private ApkSkinProvider() {
    }

    /** Scans the installed packages again and tells the listeners. */
    public void reload() {
        Context context = AppGlobals.context;
        if (context == null) {
            return;
        }
        List<ApkSkinInfo> found = new ArrayList<>();
        Set<String> removed = prefs(context).getStringSet(KEY_REMOVED, new HashSet<>());
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            String pkg = app.packageName;
            if (pkg == null || !pkg.contains(THEME_PACKAGE_KEYWORD) || removed.contains(pkg)) {
                continue;
            }
            String skinName = app.metaData == null ? null : app.metaData.getString("skin_name");
            if (TextUtils.isEmpty(skinName)) {
                skinName = pkg.substring(pkg.lastIndexOf('.') + 1);
            }
            found.add(new ProviderApkSkin(pkg, skinName));
        }
        skins.clear();
        skins.addAll(found);
        loaded = true;
        notifyChanged();
    }

    private void ensureLoaded() {
        if (!loaded) {
            reload();
        }
    }

    public ApkSkinInfo findInstalledSkin(String packageName) {
        ensureLoaded();
        for (ApkSkinInfo skin : skins) {
            if (TextUtils.equals(skin.packageName, packageName)) {
                return skin;
            }
        }
        return null;
    }

    public boolean isInstalled(String packageName) {
        return findInstalledSkin(packageName) != null;
    }

    public boolean hasSkin(String packageName) {
        return isInstalled(packageName);
    }

    public ApkSkinInfo getSkinItem(String packageName) {
        return findInstalledSkin(packageName);
    }

    public void addSkin(ApkSkinInfo skin) {
        if (skin != null && !hasSkin(skin.packageName)) {
            skins.add(skin);
            setInstalled(skin.packageName, true);
            notifyChanged();
        }
    }

    /** Marks a skin package installed, or removed by the user (it stays out of the list). */
    public static void setInstalled(String packageName, boolean installed) {
        Context context = AppGlobals.context;
        if (context == null || packageName == null) {
            return;
        }
        Set<String> removed = new HashSet<>(prefs(context).getStringSet(KEY_REMOVED, new HashSet<>()));
        if (installed ? removed.remove(packageName) : removed.add(packageName)) {
            prefs(context).edit().putStringSet(KEY_REMOVED, removed).apply();
        }
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void notifyChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
