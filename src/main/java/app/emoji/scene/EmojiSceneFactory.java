/*
 * Turns an emoji style type into a RaldeTix, checking whether each style's package is installed or
 * downloaded and falling back to the built-in style. resolveType and createStyle both ask
 * isApkAvailable. That method consults the downloaded and installed package lists stored in
 * preferences and caches each answer in apkExistenceCache. createStyle caches only types 0 and 1;
 * for types 2 to 4 it tries an installed package, then a downloaded zip, and otherwise returns the
 * cached built-in style.
 */
package app.emoji.scene;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.brirevel.kb.util.EmojiPaths;

import java.util.HashMap;

import app.util.TaskExecutor;

import app.raldetix.ApkRaldeTix;
import app.raldetix.EmojiColorMapLoader;
import app.raldetix.RaldeTix;
import app.raldetix.InnerStyle;
import app.raldetix.JsonRaldeTix;
import app.raldetix.ZipRaldeTix;

import app.prefs.process.PrefUtils;

import keys.PrefKeys;

import globals.AppGlobals;

import report.ErrorReporter;

public final class EmojiSceneFactory {

    /**
     * Created lazily by createStyle; only keys 0 and 1 are stored, so package and zip styles are
     * built anew on every call.
     */
    public static SparseArray<RaldeTix> styleCache;
    public static final String emojioneDirPath = EmojiPaths.prefix + "emoji.emojione";
    /**
     * Types 4 and 2 each try their DirPath name first and their ApkPath name second; type 3 has
     * only iosApkPath.
     */
    public static final String emojioneApkPath = EmojiPaths.prefix + "emoji." + EmojiPaths.infix + ".emojione";
    public static final String androidDirPath = EmojiPaths.prefix + "emoji.android";
    public static final String androidApkPath = EmojiPaths.prefix + "emoji." + EmojiPaths.infix + ".android";
    public static final String twemojiDirPath = EmojiPaths.prefix + "emoji.twemoji";
    public static final String twemojiApkPath = EmojiPaths.prefix + "emoji." + EmojiPaths.infix + ".twemoji";
    public static final String iosApkPath = EmojiPaths.prefix + "emoji." + EmojiPaths.infix + ".ios";
    /**
     * Holds the first answer isApkAvailable computes for each name; nothing here clears it, so
     * that method does not see later preference changes.
     */
    public static final HashMap<String, Boolean> apkExistenceCache = new HashMap<>();

    // 2、3、4 对应的资源不可用时返回0，其余类型原样返回
    public static int resolveType(final int styleType) {
        // Example: resolveType(2) with neither twemoji name available returns 0; types 0, 1 and
        // any other value come back unchanged.
        switch (styleType) {
            case 4:
                if (!isApkAvailable(androidDirPath) && !isApkAvailable(androidApkPath)) {
                    return 0;
                }
                break;
            case 2:
                if (!isApkAvailable(twemojiApkPath) && !isApkAvailable(twemojiDirPath)) {
                    return 0;
                }
                break;
            case 3:
                if (!isApkAvailable(iosApkPath)) {
                    return 0;
                }
                break;
        }
        return styleType;
    }

    /**
     * 1、尝试从apk列表中的emoji包创建emoji 2、否则尝试从已下载的文件中创建emoji 3、以上均失败时使用内置emoji
     * 不支持的styleType抛出IllegalArgumentException
     */
    @NonNull
    public static RaldeTix createStyle(final int styleType) {
        RaldeTix raldeTix = null;

        if (styleCache == null) {
            styleCache = new SparseArray<>();
        }

        String apkPath = null;
        switch (styleType) {
            case 0:
                // Type 0 always yields the single cached built-in style; no package is looked up.
                raldeTix = styleCache.get(0);
                if (raldeTix == null) {
                    raldeTix = new InnerStyle(styleType);
                    styleCache.put(0, raldeTix);
                } else if (raldeTix instanceof InnerStyle) {
                    // 已缓存时重新加载
                    InnerStyle innerStyle = (InnerStyle) raldeTix;
                    innerStyle.loadEmojis();
                }
                break;

            case 1:
                raldeTix = styleCache.get(1);
                if (raldeTix == null) {
                    raldeTix = new JsonRaldeTix(styleType);
                    styleCache.put(1, raldeTix);
                } else if (raldeTix instanceof JsonRaldeTix) {
                    final JsonRaldeTix jsonRaldeTix = (JsonRaldeTix) raldeTix;
                    final Context context = AppGlobals.context;
                    // A cached JsonRaldeTix is returned at once while EmojiColorMapLoader runs on
                    // TaskExecutor, so the caller may get it before that task ends.
                    TaskExecutor.submit(new EmojiColorMapLoader(jsonRaldeTix, context));
                }
                break;

            case 4:
                // Same order as resolveType: the first available name wins, and null means neither
                // was found.
                apkPath = androidDirPath;
                if (!isApkAvailable(apkPath)) {
                    apkPath = androidApkPath;
                    if (!isApkAvailable(apkPath)) {
                        apkPath = null;
                    }
                }
                break;

            case 2:
                apkPath = twemojiDirPath;
                if (!isApkAvailable(apkPath)) {
                    apkPath = twemojiApkPath;
                    if (!isApkAvailable(apkPath)) {
                        apkPath = null;
                    }
                }
                break;


            case 3:
                apkPath = iosApkPath;
                if (!isApkAvailable(apkPath)) {
                    apkPath = null;
                }
                break;

            // Only types 0 to 4 are accepted; resolveType passes other values through unchanged,
            // so they reach this throw.
            default:
                throw new IllegalArgumentException();
        }

        if (apkPath != null) {
            Context context = AppGlobals.context;
            String pkgList = PrefUtils.getString(context, PrefKeys.PREF_FILE, "key_emoji_apk_list", "");
            // Substring match against the stored list; an installed package wins over a downloaded
            // zip of the same name.
            if (pkgList.contains(apkPath)) {
                raldeTix = new ApkRaldeTix(styleType, apkPath);
            } else if (
                    isApkDownloaded(apkPath)) {
                // A zip that fails to open is reported, raldeTix stays null, and the built-in
                // fallback below is used.
                try {
                    raldeTix = new ZipRaldeTix(styleType, apkPath);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/EmojiSceneFactory",
                            "createRaldeTix", e);
                }
            }
        }

        // Same handling as case 0, so types 2 to 4 with nothing usable get the built-in style
        // rather than null, keeping the @NonNull promise.
        if (raldeTix == null) {
            raldeTix = styleCache.get(0);
            if (raldeTix == null) {
                raldeTix = new InnerStyle(0);
                styleCache.put(0, raldeTix);
            } else if (raldeTix instanceof InnerStyle) {
                ((InnerStyle) raldeTix).loadEmojis();
            }
        }

        return raldeTix;
    }

    /**
     * True only when the name is in the downloaded list and its zip file exists.
     */
    public static boolean isApkDownloaded(String name) {
        boolean result = false;
        Context context = AppGlobals.context;
        String downloadedPackagelist = PrefUtils.getString(context, PrefKeys.PREF_FILE, "key_emoji_download_apk", "");
        if (downloadedPackagelist.contains(name)) {
            String apkPath = ZipRaldeTix.getZipFilePath(name);
            result = app.util.FileUtils.exists(apkPath);
            // A listed name whose zip is gone is cut out of the stored string with replace, which
            // drops every occurrence, and the shortened list is saved.
            if (!result) {
                downloadedPackagelist = downloadedPackagelist.replace(name, "");
                PrefUtils.putString(AppGlobals.context, "key_emoji_download_apk", downloadedPackagelist);
            }
        }
        return result;
    }

    // name可能是下载apk列表或系统apk列表
    public static boolean isApkAvailable(String name) {
        // A cache hit skips the preference reads, including the cleanup that isApkDownloaded may
        // write.
        HashMap<String, Boolean> cache = EmojiSceneFactory.apkExistenceCache;
        if (cache != null && cache.containsKey(name)) {
            return cache.get(name);
        }
        boolean isSystemEmoji = false;
        boolean result = isApkDownloaded(name);
        // The installed-package list is read only when no downloaded zip is found.
        if (!result) {
            Context context = AppGlobals.context;
            String systemPackageList = PrefUtils.getString(context, PrefKeys.PREF_FILE, "key_emoji_apk_list", "");
            isSystemEmoji = systemPackageList.contains(name);
        }
        result = isSystemEmoji || result;
        if (cache != null) {
            cache.put(name, result);
        }
        return result;
    }

    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer gives false; otherwise this is a case-insensitive substring
        // test.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("samsung");
    }

}
