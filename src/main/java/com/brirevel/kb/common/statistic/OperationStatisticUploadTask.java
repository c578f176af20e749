/*
 * Uploads operation counters that are stored as a JSON array in preferences to the operation
 * statistics endpoint. run() does nothing when there is no network or no stored data. Otherwise it
 * rewrites each stored entry with today's date and a fixed input tag, builds a query string of
 * device and build details, and POSTs the array as JSON. The stored data are kept when parsing or
 * the request fails, so a later run retries with the same entries.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.ApiConfig;
import app.AppConfigHolder;
import com.minenia.global.android.network.HttpResponse;
import com.brirevel.kb.util.SystemProperties;
import keys.PrefKeys;
import report.ErrorReporter;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import request.PostJsonRequest;
import app.media.AppDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OperationStatisticUploadTask implements Runnable {

    public final Context mContext;

    public OperationStatisticUploadTask(Context context) {
        mContext = context;
    }

    @Override
    public final void run() {
        if (!HttpClient.isNetworkAvailable(mContext)) {
            return;
        }
        // Empty string is the default, so an absent key skips both parsing and upload.
        String operationStatisticInfo = PrefUtils.getString(mContext, PrefKeys.DEFAULT_PREF_NAME, "operation_statistic_info", "");
        JSONArray postJsonArray = null;
        if (!TextUtils.isEmpty(operationStatisticInfo)) {
            try {
                JSONArray operationStatisticArray = new JSONArray(operationStatisticInfo);
                postJsonArray = new JSONArray();
                // One date string is used for the whole batch, formatted in the device's default
                // locale and time zone as eight digits: year, month, day.
                String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());
                for (int i = 0; i < operationStatisticArray.length(); i++) {
                    JSONObject operationStatisticObject = operationStatisticArray.optJSONObject(i);
                    JSONObject postJsonObject = new JSONObject();
                    postJsonObject.put("date", dateString);
                    // getString and getInt throw JSONException when a field is missing or not
                    // convertible, which drops the whole batch through the catch below rather than
                    // skipping one entry.
                    postJsonObject.put("id", operationStatisticObject.getString("id"));
                    postJsonObject.put("input", "bd");
                    postJsonObject.put("type", operationStatisticObject.getInt("type"));
                    postJsonObject.put("times", operationStatisticObject.getInt("times"));
                    postJsonArray.put(postJsonObject);
                }
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/common/statistic/OperationStatisticUtil", "formatData", e);
                e.printStackTrace();
                // Null marks the batch as unusable, so nothing is sent and the stored string stays
                // for the next run.
                postJsonArray = null;
            }
        }
        if (postJsonArray != null) {
            StringBuffer urlBuffer = new StringBuffer();
            // The query carries the device id, the app version code, the cached operation server
            // version for this key suffix, the current time in ms, the default locale's country
            // and the device model, each separated by '&'.
            urlBuffer.append(ApiConfig.ApiUrls.operationStatisticUrl).append("?");
            urlBuffer.append("channel=1");
            urlBuffer.append("&cId=").append(PrefUtils.getDeviceId(mContext)).append("&");
            urlBuffer.append("e=").append(AppConfigHolder.versionCode).append("&");
            urlBuffer.append("s=bd&");
            urlBuffer.append("v=").append(AppDataUtil.getCacheString("operation_server_version_" + SystemProperties.getKeySuffix(), "")).append("&");
            urlBuffer.append("timestamp=").append(System.currentTimeMillis()).append("&");
            urlBuffer.append("region=").append(Locale.getDefault().getCountry()).append("&");
            urlBuffer.append("model=").append(Build.MODEL);
            String url = urlBuffer.toString();
            String postData = postJsonArray.toString();
            HttpClient.ensureClient();
            try {
                HttpResponse response = HttpClient.execute(new PostJsonRequest(url, postData));
                // A non-success response, like an exception below, returns before the clear, so
                // the same counters are uploaded again by a later run.
                if (!response.isSuccess()) {
                    return;
                }
                String result = (String) response.result;
            } catch (Exception e) {
                ErrorReporter.report("com/preff/kb/common/network/NetworkUtils2", "postJSON", e);
                return;
            }
            // the stored statistics are cleared only after a successful upload
            PrefUtils.putString(mContext, "operation_statistic_info", "");
        }
    }

}
