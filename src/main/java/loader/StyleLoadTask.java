package loader;

import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ApiConfig;
import app.net.HttpClient;
import com.brirevel.kb.settings.RaldeTixSettingActivity;
import report.ErrorReporter;

/**
 * Loads the downloadable emoji styles (package, emoji_zip, emoji_zip_md5) for the style screen off
 * the main thread and hands the list to the screen on its main handler.
 */
public final class StyleLoadTask implements Runnable {
    private final WeakReference<RaldeTixSettingActivity> activityRef;

    public StyleLoadTask(RaldeTixSettingActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        String body = HttpClient.get(ApiConfig.ApiUrls.emojiStyleUrl + "?system_version=" + Build.VERSION.SDK_INT);
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONArray list = new JSONObject(body).optJSONArray("data");
            RaldeTixSettingActivity activity = activityRef.get();
            if (list == null || activity == null) {
                return;
            }
            activity.uiHandler.post(() -> {
                activity.styleList = list;
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            ErrorReporter.report("loader/StyleLoadTask", "run", e);
        }
    }
}
