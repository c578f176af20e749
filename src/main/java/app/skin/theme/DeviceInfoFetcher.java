/*
 * Coroutine body that fetches the device config and returns the data field of the server's reply,
 * or null. It sends the app version, SDK level, country, a new-user flag, the channel and device
 * details. The CPU's top frequency is read from sysfs through a cat process, converted to GHz and
 * saved in prefs, so later runs can skip the process. create copies isNewUser into the new
 * instance, and invoke goes through create so the flag reaches the body.
 */
package app.skin.theme;

import android.os.Build;
import android.text.TextUtils;

import app.App;
import app.ApiConfig;
import app.AppConfigHolder;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.util.CountryDetector;

import java.io.InputStream;
import java.util.HashMap;

import keys.PrefKeys;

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

public final class DeviceInfoFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Sent as newuser=1 when true and newuser=0 when false.
     */
    public final boolean isNewUser;

    public DeviceInfoFetcher(boolean isNewUser, Continuation<? super DeviceInfoFetcher> completion) {
        super(2, (Continuation) completion);
        this.isNewUser = isNewUser;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DeviceInfoFetcher(this.isNewUser, (Continuation) completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        String url;

        ResultKt.throwOnFailure(result);

        String apiUrl = ApiConfig.ApiUrls.deviceConfigUrl;
        int versionCode = AppConfigHolder.versionCode;
        int sdkVersion = Build.VERSION.SDK_INT;
        String country = CountryDetector.getCountryOrDefault(App.getInstance());
        boolean isFree = this.isNewUser;
        Integer freeFlag = isFree ? 1 : 0;
        String channel = App.getInstance().channel;
        App app = App.getInstance();

        // Cleared when reading the CPU frequency fails, so the cpu parameter is then sent empty.
        boolean flag = true;
        if (app != null) {
            String prefTag = PrefUtils.TAG;
            // A value cached by an earlier successful read skips the process below.
            url = PrefUtils.getString(app, PrefKeys.prefName, "max_cpu_frcu", "");
            if (TextUtils.isEmpty(url)) {
                InputStream inputStream = null;
                Process process = null;

                try {
                    String[] cmd = new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
                    process = (new ProcessBuilder(cmd)).start();
                    inputStream = process.getInputStream();
                    // After one short read the unused bytes stay zero, and trim removes them
                    // because it drops every character at or below the space.
                    byte[] bytes = new byte[24];

                    while (inputStream.read(bytes) != -1) {
                        url = url + new String(bytes);
                    }

                    // The file gives kHz, and dividing by 1,000,000 gives GHz; for example,
                    // "2000000" becomes "2.0". Text that is not a number throws
                    // NumberFormatException, which is caught below.
                    url = String.valueOf(Float.parseFloat(url.trim()) / 1000000.0f);
                    // Once this succeeds, later runs read the cached value instead.
                    PrefUtils.putString(app, "max_cpu_frcu", url);
                } catch (Exception e) {
                    // Any Exception, such as an unreadable file or a non-numeric value, marks
                    // failure; the request still goes ahead, with an empty cpu value.
                    flag = false;
                    String classPath = "com/brirevel/kb/common/util/DeviceUtils";
                    ErrorReporter.report(classPath, "getMaxCpuFreq", e);
                } catch (Throwable t) {
                    String classPath = "com/brirevel/kb/common/util/DeviceUtils";
                    ErrorReporter.report(classPath, "getMaxCpuFreq", t);
                    throw t;
                } finally {
                    // The stream is closed and the process destroyed in every outcome; a failure
                    // while closing is only reported.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception closeError) {
                            String classPath = "com/brirevel/kb/common/util/DeviceUtils";
                            ErrorReporter.report(classPath, "getMaxCpuFreq", closeError);
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }

                }

                // Drops any partial text read before the failure.
                if (!flag) {
                    url = "";
                }
            }
        } else {
            // Without an App instance no prefs can be read, so cpu is sent empty.
            url = "";
        }

        // gpu is always 3, and api repeats the SDK level; for example,
        // "&cpu=2.0&gpu=3&api=33&model=X".
        Object[] formatArgs = new Object[]{url, 3, Build.VERSION.SDK_INT, Build.MODEL};
        String extra = String.format("&cpu=%s&gpu=%s&api=%s&model=%s", formatArgs);

        String fullUrl =
                apiUrl
                + "?app_version=" + versionCode
                + "&system_version=" + sdkVersion
                + "&country=" + country
                + "&newuser=" + freeFlag
                + "&channel=" + channel
                + "&new_container=1"
                + extra;

        // The map is newly created and empty, so the else branch runs and passes null headers.
        HashMap headerMap = new HashMap();

        String response;
        if (!headerMap.isEmpty()) {
            response = HttpClient.get(fullUrl, headerMap);
        } else {
            response = HttpClient.get(fullUrl, null);
        }

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing errno counts as -1, so only an explicit 0 returns data; a missing data
                // field gives an empty string.
                int errno = json.optInt("errno", -1);
                if (errno == 0) {
                    return json.optString("data");
                }
            } catch (JSONException e) {
                String classPath = "com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter";
                ErrorReporter.report(classPath, "convert", e);
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Goes through create rather than the constructor, so isNewUser reaches the instance that
        // runs.
        return ((DeviceInfoFetcher) (Object) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
