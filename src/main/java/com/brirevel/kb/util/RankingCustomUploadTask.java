/*
 * AsyncTask that uploads key/value entries one by one as GET requests and reports the overall
 * outcome. doInBackground builds a URL per entry from ADD_DIC_URL, counts successes and appends
 * each failed URL to a '|'-separated preference list. onPostExecute reports one of two statistic
 * events and shows a toast when nothing succeeded.
 */
package com.brirevel.kb.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.ranking.view.container.DicDialogActivity;
import keys.PrefKeys;
import text.StringUtils;
import report.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingCustomUploadTask extends AsyncTask
{
    public static final int DEFAULT_STATE = 0;
    public final Context context;
    public final String accessToken;
    public final String bduss;

    /**
     * Takes a DicDialogActivity as the context; it is held for the whole task and used for
     * preferences and the toast.
     */
    public RankingCustomUploadTask(DicDialogActivity context, String accessToken, String bduss)
    {
        this.context = context;
        this.accessToken = accessToken;
        this.bduss = bduss;
    }

    @Override
    public final Object doInBackground(Object[] objects)
    {
        // The array given to execute must itself be an UploadParams[], because the cast applies to
        // the array, not its elements.
        UploadParams[] params = (UploadParams[]) objects;
        int successCount = 0;
        String failKey = "";
        for (UploadParams param : params)
        {
            try
            {
                App app = App.getInstance();
                String lang = (app.getResources().getConfiguration()).locale.getLanguage();
                // Value and key are URL-encoded as UTF-8 and filled into the template in the order
                // token, bduss, value, key, version code, SDK level, language.
                failKey = String.format(ApiConfig.ApiUrls.ADD_DIC_URL, accessToken, bduss, URLEncoder.encode(param.value, "UTF-8"), URLEncoder.encode(param.key, "UTF-8"), AppConfigHolder.versionCode, Build.VERSION.SDK_INT, lang);
            }
            catch (UnsupportedEncodingException encodingException)
            {
                ErrorReporter.reportError("com/brirevel/kb/util/MinaUploadTask", "doInBackground", encodingException);
                encodingException.printStackTrace();
            }

            // URLEncoder already turns spaces into '+', so any spaces left come from the other
            // parts; they become %20.
            failKey = failKey.replace(" ", "%20");
            boolean success = false;

            try
            {
                String json = null;
                Map<String, String> requestParams = new HashMap<>();
                String response;
                if (!requestParams.isEmpty())
                {
                    response = HttpClient.get(failKey, requestParams);
                }
                else
                {
                    response = HttpClient.get(failKey, null);
                }
                if (response != null)
                {
                    JSONObject object;

                    try
                    {
                        object = new JSONObject(response);
                        if (object.optInt("errno", -1) == 0)
                            json = object.optString("data");
                    }
                    catch (JSONException jsonException)
                    {
                        ErrorReporter.reportError("com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter", "convert", jsonException);
                        jsonException.printStackTrace();
                    }
                }

                // Success needs errno 0 and a non-empty data field; a null response or a parse
                // error counts as failure.
                if (!TextUtils.isEmpty(json))
                {
                    success = true;
                    successCount++;
                }
            }
            catch (Exception exception)
            {
                ErrorReporter.reportError("com/brirevel/kb/util/MinaUploadTask", "doInBackground", exception);
                DebugConfig.printException(exception);
            }
            if (!success)
            {
                // remember failed uploads, separated by '|'
                String failList = PrefUtils.getString(context, PrefKeys.PREF_FILE_NAME, "key_ranking_custom_upload_failed", "");
                // E.g. stored "A" plus a failed "B" gives "A|B"; a URL already contained in the
                // list, even as a substring, is not added again.
                if (TextUtils.isEmpty(failList))
                {
                    failList = failKey;
                }
                else if (!failList.contains(failKey))
                {
                    failList = StringUtils.join(failList, "|", failKey);
                }
                PrefUtils.putString(context, "key_ranking_custom_upload_failed", failList);
            }
        }
        // TRUE if at least one entry succeeded, e.g. 1 of 3; FALSE when none did, including empty
        // input.
        return successCount == 0 ? Boolean.FALSE : Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object success)
    {
        // Success reports event 100048; otherwise event 100049 is reported and a short failure
        // toast is shown.
        if ((Boolean) success)
        {
            StatisticHelper.report(100048, null);
        }
        else
        {
            StatisticHelper.report(100049, null);
            Toast.makeText(context, R.string.mina_toast_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Key and value for one upload; both are URL-encoded into the request.
     */
    public static final class UploadParams
    {
        public final String key;
        public final String value;

        public UploadParams(String key, String value)
        {
            this.key = key;
            this.value = value;
        }
    }

}
