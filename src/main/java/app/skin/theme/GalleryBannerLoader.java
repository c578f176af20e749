/*
 * The banner list is re-read from the cache after any write, so callers get the freshly fetched
 * list, the earlier cached one, or an empty string when nothing was ever stored. The request
 * carries the app version, country, SDK level, channel and screen size in pixels, and invoke runs
 * the body at once on a new instance.
 */
package app.skin.theme;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import app.media.AppDataUtil;
import app.net.HttpClient;
import app.util.CountryDetector;
import report.ErrorReporter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Coroutine body returning the gallery banner list string: the banner server's list (a JSON
 * array) is kept in the cache first when it answers one, else the cached list stays.
 */
public final class GalleryBannerLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public GalleryBannerLoader(Continuation<? super GalleryBannerLoader> completion) {
        super(2, (Continuation) completion);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new GalleryBannerLoader((Continuation) completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // Rethrows any failure the coroutine was resumed with, before any request is made.
        ResultKt.throwOnFailure(result);
        // The same key is written and then read, so a successful fetch is returned at once.
        String key = "key_gallery_banner_list";
        DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
        String url = ApiConfig.ApiUrls.BANNER_URL + "?app_version=" + AppConfigHolder.versionCode
                + "&country=" + CountryDetector.getCountryOrDefault(App.getInstance())
                + "&system_version=" + Build.VERSION.SDK_INT + "&channel=" + App.getInstance().channel
                + "&width=" + metrics.widthPixels + "&height=" + metrics.heightPixels;
        String fresh = HttpClient.get(url, null);
        // A null or empty reply skips the write and keeps the previous list.
        if (!TextUtils.isEmpty(fresh)) {
            try {
                // Parsing and reserialising stores the array in compact form; a reply that is a
                // JSON object, or not JSON at all, throws and leaves the cache unchanged.
                AppDataUtil.putCacheString(key, new JSONArray(fresh).toString());
            } catch (JSONException e) {
                // Reported but not rethrown, so the old cached value is still returned.
                ErrorReporter.report("app/skin/theme/GalleryBannerLoader", "invokeSuspend", e);
            }
        }
        // Returns an empty string when nothing has ever been cached under the key.
        return AppDataUtil.getCacheString(key, "");
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        GalleryBannerLoader loader = new GalleryBannerLoader((Continuation) completion);
        Object result = loader.invokeSuspend(Unit.INSTANCE);
        return result;
    }
}
