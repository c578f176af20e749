/*
 * Sends a signed request to the clear-data endpoint for one user and records the outcome in
 * preferences. On success the stored token, bduss and user id are blanked; on failure they are
 * kept.
 */
package com.brirevel.kb.util;

import android.os.Build;
import android.text.TextUtils;

import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.util.Md5Utils;
import com.google.gson.JsonSyntaxException;
import report.ErrorReporter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClearDataHelper
{

    /**
     * Appended to the signed string before hashing; built once when the class loads.
     */
    public static final String SIGN_SALT = SignKeyUtils.getSignKey() + "YOUR_SIGN_SALT";

    public static void requestClearData(String uId, String accessToken, String bduss)
    {
        // With no user id, returns without a request and without touching the stored values.
        if (TextUtils.isEmpty(uId))
        {
            return;
        }
        boolean success = false;
        try
        {
            long currentTimeMillis = System.currentTimeMillis();
            StringBuffer key = new StringBuffer();
            // The signed string lists the parameters in key order, using the same time value sent
            // below. E.g. token t, bduss b, uId 42 and time 1000 give
            // access_token=t&bduss=b&pre_param=42&time=1000, then the MD5 of that plus SIGN_SALT.
            key.append("access_token=").append(accessToken).append("&bduss=").append(bduss).append("&pre_param=").append(uId).append("&time=").append(currentTimeMillis);
            String sign = Md5Utils.md5(key.toString() + SIGN_SALT);

            Map<String, String> params = new HashMap<>();
            params.put("access_token", accessToken);
            params.put("bduss", bduss);
            params.put("pre_param", uId);
            params.put("time", currentTimeMillis + "");
            params.put("sign", sign);
            params.put("device", "android");
            params.put("system_version", Build.VERSION.SDK_INT + "");
            params.put("app_version", AppConfigHolder.versionCode + "");
            params.put("lang", Locale.getDefault().getLanguage());
            params.put("country", Locale.getDefault().getCountry());
            params.put("channel", App.getInstance().channel);
            String resultStr = HttpClient.post(ApiConfig.ApiUrls.CLEAR_DATA_URL, params);
            if (!TextUtils.isEmpty(resultStr))
            {
                JSONObject result = new JSONObject(resultStr);
                int errno = result.optInt("errno");
                // optInt returns 0 when errno is absent, so has() keeps a body without errno from
                // counting as success.
                if (result.has("errno") && errno == 0)
                {
                    success = true;
                }

            }
        }
        catch (JSONException e)
        {
            // Parse errors leave success false, so the values are kept below; other exceptions
            // propagate and skip those writes.
            ErrorReporter.reportError("com/brirevel/kb/util/ClearDataHelper", "requestClearDataTask", e);
            e.printStackTrace();
        }
        catch (JsonSyntaxException e)
        {
            ErrorReporter.reportError("com/brirevel/kb/util/ClearDataHelper", "requestClearDataTask", e);
            e.printStackTrace();
        }

        // on failure keep the values so the request can be retried
        PrefUtils.putString(App.getInstance().getApplicationContext(), "key_last_access_token", success ? "" : accessToken);
        PrefUtils.putString(App.getInstance().getApplicationContext(), "key_last_bduss", success ? "" : bduss);
        PrefUtils.putString(App.getInstance().getApplicationContext(), "key_last_user_id", success ? "" : uId);
    }
}
