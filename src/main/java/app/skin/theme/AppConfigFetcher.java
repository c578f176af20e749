/*
 * Coroutine body that fetches the app config and returns the data field of the server's reply, or
 * null. invokeSuspend builds a GET URL from the app version, country, SDK level, channel and
 * screen size in pixels, sends it through HttpClient, and unwraps the JSON envelope. create and
 * invoke each build a fresh instance bound to the given completion.
 */
package app.skin.theme;

import android.os.Build;
import android.util.DisplayMetrics;

import app.App;
import app.ApiConfig;
import app.AppConfigHolder;
import app.net.HttpClient;
import app.util.CountryDetector;

import java.util.HashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;

public final class AppConfigFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public AppConfigFetcher(Continuation<? super AppConfigFetcher> completion) {
        super(2, (Continuation) completion);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new AppConfigFetcher((Continuation) completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // Rethrows any failure the coroutine was resumed with, before any request is made.
        ResultKt.throwOnFailure(result);

        DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
        String url = ApiConfig.ApiUrls.appConfigUrl +
                "?app_version=" + AppConfigHolder.versionCode +
                "&country=" + CountryDetector.getCountryOrDefault(App.getInstance()) +
                "&system_version=" + Build.VERSION.SDK_INT +
                "&channel=" + App.getInstance().channel +
                "&width=" + metrics.widthPixels +
                "&height=" + metrics.heightPixels;

        // The map is newly created and empty, so HttpClient.get receives null for headers.
        HashMap headers = new HashMap();
        String response = headers.isEmpty()
                ? HttpClient.get(url, null)
                : HttpClient.get(url, headers);

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing errno counts as -1, so only an explicit 0 is success; for example,
                // {"errno":0,"data":"x"} returns "x", and {"errno":5} returns null.
                int errno = json.optInt("errno", -1);
                if (errno == 0) {
                    // optString returns an empty string rather than null when data is absent.
                    return json.optString("data");
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is reported under the converter's class path and
                // method name, and the method then returns null.
                String classPath = "com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter";
                ErrorReporter.report(classPath, "convert", e);
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once on a new instance bound to completion and returns what it returns.
        return (new AppConfigFetcher((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
