/*
 * Static helpers for media and skin code. They forward Lottie value parsing to parser classes,
 * find and delete skin and gallery files by probing candidate directories in a fixed order, report
 * GIF sources, and keep a performance-logging switch that is re-read at most hourly. They also
 * store cache strings Base64-encoded in one of two backends chosen by AppHolder.useMultiCache and
 * decode them on read.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.AppValueParsers;
import com.airbnb.lottie.parser.moshi.JsonReader;

import app.AppConfigHolder;
import app.AppHolder;
import app.App;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;

import cache.PreffMultiCache;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.dpreference.PreferenceProvider;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.skins.data.SkinDataUtil;
import com.brirevel.kb.util.DebugConfig;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.util.FileUtils;

import keys.PrefKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import provider.SkinContract;

import app.skin.ApkSkinInfo;

import skinsource.SkinDataSource;

import storage.StoragePrefix;

import text.StringUtils;

import report.ErrorReporter;

import config.AppConfig2;

/** @noinspection unused*/
public final class AppDataUtil {
    /**
     * Created on the first getMainHandler call and null until then.
     */
    @SuppressLint("StaticFieldLeak")
    public static Handler  mainHandler;

    /**
     * Parses at a fixed scale of 1.0. parseFloat (with scaleIt) and parseShapeData apply Lottie's
     * dp scale instead.
     */
    @NonNull
    public static AnimatableColorValue parseColor(@NonNull final JsonReader reader, @NonNull final LottieComposition composition) throws IOException {
        return AppValueParsers.parseColor(reader, composition);
    }
    /**
     * Time in milliseconds of the last preference read in isPerformanceEnabled; it is 0 at start,
     * so the first call always reads.
     */
    public static long lastCheckTime;

    /**
     * scaleIt picks Lottie's dp scale over 1.0 as the parse scale.
     */
    @NonNull
    public static AnimatableFloatValue parseFloat(@NonNull final JsonReader reader, @NonNull final LottieComposition composition, final boolean scaleIt) throws IOException {
        return AnimatableValueParser.parseFloat(reader, composition, scaleIt);
    }

    /**
     * Probes in order the gallery files dir, prefixed gallery files dir, external cache gallery
     * dir, prefixed external cache gallery dir, then the last applied UGC theme path from
     * preferences; the first existing file wins.
     */
    public static String findThemeFilePath(String name) {
        // 先取gallery目录中的图片
        String fileName = getGalleryPath() + name;
        if (FileUtils.exists(fileName)) {
            return fileName;
        }
        // 再取带前缀的gallery目录
        fileName = getPrefixedGalleryPath() + name;
        if (FileUtils.exists(fileName)) {
            return fileName;
        }
        // 如果gallery目录图片没找到则取外置缓存目录中的图片
        fileName = ExternalStrageUtil.getExternalCachePath(GlobalState.appContext, "gallery") + File.separator + name;
        if (FileUtils.exists(fileName)) {
            return fileName;
        }
        // 再取带前缀的外置缓存目录
        fileName = getExternalGalleryPath() + name;
        if (FileUtils.exists(fileName)) {
            return fileName;
        }
        // 最后找最后一次应用的UGC皮肤路径
        if (FileUtils.exists(PrefUtils.getString(GlobalState.appContext, PrefKeys.DEFAULT_PREF, "key_last_ugc_theme_path", "") + name)) {
            return StringUtils.join(PrefUtils.getString(GlobalState.appContext, PrefKeys.DEFAULT_PREF, "key_last_ugc_theme_path", ""), name);
        }
        // When nothing exists, the prefixed external cache candidate is returned rather than null,
        // so callers get a path that may not exist.
        return fileName;
    }

    public static boolean performanceEnabled = false;

    /**
     * Only the three accepted sources, compared ignoring case, are reported, and only when an id
     * can be cut from tinyUrl; the event text is source|id|current IME id.
     */
    public static void reportGifSource(GifBean bean) {
        String source = bean.fromWhere;
        if (TextUtils.isEmpty(source)
                || !("tenor".equalsIgnoreCase(source)
                || "gifskey".equalsIgnoreCase(source)
                || "human".equalsIgnoreCase(source))) {
            return;
        }
        String id = cropGifUrl(bean.tinyUrl);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        EventLogger.logEvent(201026, bean.fromWhere + "|" + id + "|" + AppConfig2.getImeInfo().id);
    }

    /**
     * Cuts an id from a GIF URL by host: two of the recognised hosts give the last two path
     * segments, e.g. a/b/c/d.gif gives c/d.gif, and the other gives the text after the last slash,
     * e.g. x/y.gif gives y.gif. Unknown hosts, empty input and a trailing slash on that last host
     * give an empty string.
     */
    public static String cropGifUrl(String url) {
        String id = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("media.tenor.co")) {
                    String[] idStr = url.split("/");
                    if (idStr != null && idStr.length > 2) {
                        id = idStr[idStr.length - 2] + "/" + idStr[idStr.length - 1];
                    }
                } else if (url.contains("media.gifskey.com")) {
                    int start = url.lastIndexOf("/");
                    // Requires at least one character after the slash: for x/ start is 1 and 2 <=
                    // 1 fails, so the id stays empty.
                    if (start >= 0 && (start + 1) <= (url.length() - 1)) {
                        id = url.substring(start + 1);
                    }
                } else if (url.contains("gif-cdn.example")) {
                    String[] idStr = url.split("/");
                    if (idStr != null && idStr.length > 2) {
                        id = idStr[idStr.length - 2] + "/" + idStr[idStr.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is reported and handled here, and the id, still empty since the
            // assignment comes last, is returned.
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/GifDetailReport", "cropGifURL", e);
            DebugConfig.handleException(e);
        }
        return id;
    }

    public static boolean isPerformanceEnabled() {
        // Re-reads the switch, defaulting to the debug flag, at most once per hour (3,600,000 ms);
        // in between the cached value is returned, so a changed preference can take up to an hour
        // to apply.
        if (System.currentTimeMillis() - lastCheckTime > 3600000) {
            performanceEnabled = PrefUtils.getBoolean(
                    AppConfigHolder.getApplication(),
                    "key_performance_switch", DebugConfig.DEBUG);
            lastCheckTime = System.currentTimeMillis();
        }
        return performanceEnabled;
    }

    public static void logPerformanceEvent(int event) {
        if (!isPerformanceEnabled()) {
            return;
        }
        EventLogger.logEventWithConfiguredRate(event, null);
    }

    /**
     * Needs at least two elements; a non-numeric entry becomes 1.0 before scaling. Example: [2, 3]
     * with scale 1.5 gives (3.0, 4.5).
     */
    public static PointF parsePoint(JSONArray json, float scale) {
        if (json.length() < 2) {
            throw new IllegalArgumentException("Unable to parse point for " + json);
        }
        return new PointF(
                ((float) json.optDouble(0, 1.0f)) * scale,
                ((float) json.optDouble(1, 1.0f)) * scale);
    }

    /**
     * A missing x or y becomes 0 through toFloat, so the point is not rejected.
     */
    public static PointF parsePointFromObject(JSONObject json, float scale) {
        return new PointF(
                toFloat(json.opt("x")) * scale,
                toFloat(json.opt("y")) * scale);
    }

    /**
     * Float, Integer and Double convert directly, and a JSONArray contributes its first element
     * (NaN when it has none); any other type, such as Long, String or null, gives 0.
     */
    public static float toFloat(Object opt) {
        if (opt instanceof Float) {
            return (Float) opt;
        } else if (opt instanceof Integer) {
            return (Integer) opt;
        } else if (opt instanceof Double) {
            return Double.valueOf((double) opt).floatValue();
        } else if (opt instanceof JSONArray) {
            return (float) ((JSONArray) opt).optDouble(0);
        }
        return 0f;
    }
    public static Random random;

    @NonNull
    public static AnimatableIntegerValue parseInteger(@NonNull final JsonReader reader, @NonNull final LottieComposition composition) throws IOException {
        // Parses at a fixed scale of 1.0 with the integer parser.
        return AppValueParsers.parseInteger(reader, composition);
    }

    /**
     * Removes the skin's provider row first, then deletes the folder and its .zip from the first
     * directory that exists for the id, and finally refreshes the skin data source; a null
     * skinInfo does nothing.
     */
    public static void deleteSkinFiles(ApkSkinInfo skinInfo) {
        SkinDataSource skinDataSource = SkinDataUtil.skinDataSource;
        if (skinInfo != null) {
            ContentResolver contentResolver = App.getInstance().getContentResolver();
            String skinId = skinInfo.id;
            contentResolver.delete(SkinContract.SKIN_URI, "skinid=?", new String[]{skinId});
            // 依次查找皮肤所在目录
            String path = SkinDataUtil.getSkinPath() + skinId;
            // Probes the skin, gallery, external and custom skin directories, then the last UGC
            // theme path; if none exists, path stays the custom-directory candidate and that is
            // what gets passed to deleteFile.
            if (!FileUtils.exists(path)) {
                path = SkinDataUtil.getGallerySkinPath() + skinId;
                if (!FileUtils.exists(path)) {
                    path = SkinDataUtil.getExternalSkinPath() + skinId;
                    if (!FileUtils.exists(path)) {
                        path = SkinDataUtil.getCustomSkinPath() + skinId;
                        if (!FileUtils.exists(path)) {
                            App app = App.getInstance();
                            if (FileUtils.exists(PrefUtils.getString(app, PrefKeys.DEFAULT_PREF, "key_last_ugc_theme_path", "") + skinId)) {
                                path = StringUtils.join(PrefUtils.getString(App.getInstance(), PrefKeys.DEFAULT_PREF, "key_last_ugc_theme_path", ""), skinId);
                            }
                        }
                    }
                }
            }
            FileUtils.deleteFile(path);
            FileUtils.deleteFile(path + ".zip");
            // The external copy is also removed when it exists and differs from the path already
            // deleted, so a skin present both elsewhere and in external storage loses both.
            String externalPath = SkinDataUtil.getExternalSkinPath() + skinId;
            if (!TextUtils.equals(path, externalPath) && FileUtils.exists(externalPath)) {
                FileUtils.deleteFile(externalPath);
                FileUtils.deleteFile(externalPath + ".zip");
            }
            skinDataSource.refresh();
        }
    }

    /**
     * This is the only factory that always applies Lottie's dp scale and parses spatial values.
     */
    @NonNull
    public static AnimatableShapeValue parseShapeData(@NonNull final JsonReader reader, @NonNull final LottieComposition composition) throws IOException {
        return AppValueParsers.parseShapeData(reader, composition);
    }

    /**
     * Unprefixed gallery folder under the external files directory, the first candidate in
     * findThemeFilePath.
     */
    public static String getGalleryPath() {
        return ExternalStrageUtil.getExternalFilesPath(GlobalState.appContext, "gallery") + File.separator;
    }

    /**
     * Prefixed gallery folder under the external cache directory, the fourth candidate in
     * findThemeFilePath.
     */
    public static String getExternalGalleryPath() {
        return ExternalStrageUtil.getExternalCachePath(GlobalState.appContext, (StoragePrefix.get() + "gallery")) + File.separator;
    }

    /**
     * Creates the main-looper Handler on the first call and reuses it afterwards.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Reads a Base64-stored cache string from the backend chosen by AppHolder.useMultiCache; a
     * caught read failure or a missing value yields def.
     */
    @Nullable
    public static String getCacheString(String key, String def) {
        String value = null;
        // This branch catches only IllegalStateException; value starts null here, so a missing key
        // falls through to def at the end.
        if (AppHolder.useMultiCache) {
            try {
                value = decodeCache(PreffMultiCache.getInstance().getString(key));
            } catch (IllegalStateException ex) {
                ErrorReporter.report("com/brirevel/kb/common/cache/PreffMultiCache",
                        "getString", ex);
            }
        } else {
            value = def;
            Context appContext = AppHolder.getApplication();
            String name = PrefKeys.CACHE_PREF;
            try {
                // From API 24 the query may go through device-protected storage, which is readable
                // before the user unlocks the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (AppHolder.useDeviceProtectedStorage) {
                        appContext = appContext.createDeviceProtectedStorageContext();
                    }
                }
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key) && appContext != null) {
                    Uri uri = PreferenceProvider.buildUri(302, name, key);
                    ContentResolver resolver = appContext.getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    // Only the first row's value column is used; an empty cursor leaves def.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnNumber = cursor.getColumnIndex("value");
                        value = decodeCache(cursor.getString(columnNumber));
                    }
                    FileUtils.closeQuietly(cursor);
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/dpreference/DPreference", "getCachePrefString", e);
                value = def;
            }
        }
        // Example: a key never written reads as null and returns def.
        return value == null ? def : value;
    }

    /** A cache string as putCacheString stored it (Base64) back to its text. */
    private static String decodeCache(String stored) {
        // Decodes with the platform default charset, matching the getBytes() used when
        // putCacheString encoded it.
        return stored == null ? null : new String(Base64.decode(stored, Base64.DEFAULT));
    }

    /** A plain string of the default preferences (unlike the cache strings, not encoded). */
    public static String getString(String key, String def) {
        return PrefUtils.getString(AppHolder.getApplication(), PrefKeys.DEFAULT_PREF, key, def);
    }

    public static void putString(String key, String value) {
        PrefUtils.putString(AppHolder.getApplication(), key, value);
    }

    /**
     * Same gallery folder name as getGalleryPath but with the storage prefix prepended, under the
     * external files directory.
     */
    public static String getPrefixedGalleryPath() {
        return ExternalStrageUtil.getExternalFilesPath(GlobalState.appContext, StoragePrefix.get() + "gallery") + File.separator;
    }

    /**
     * A null value is ignored; otherwise the text is Base64-encoded with DEFAULT flags, so with a
     * trailing newline, e.g. hi is stored as aGk= plus a newline, and write failures are reported
     * rather than thrown.
     */
    public static void putCacheString(String key, String value) {
        if (value == null) return;
        value = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
        if (AppHolder.useMultiCache) {
            try {
                PreffMultiCache.getInstance().saveString(value, key);
            } catch (IllegalStateException ex) {
                ErrorReporter.report("com/brirevel/kb/common/cache/PreffMultiCache", "saveString", ex);
            }
        } else {
            Application context = AppHolder.getApplication();
            try {
                PrefUtils.putString(context, key, value);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/dpreference/DPreference", "setCacheString", e);
            }
        }
    }
}
