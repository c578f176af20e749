/*
 * Uploads a picture and a composed image for sharing, then hands the returned link to a target
 * app's share flow while a progress dialog is on screen. The timeoutTask runnable does the work:
 * it makes or reuses a thumbnail, composes the second image, posts both files, reads data.h5_url
 * from the reply, builds localized share text and starts the link share. Each outcome reaches the
 * handler as message 0 (a failed step via onCancel, or the timeout from ShareTimeoutRunnable) or
 * message 1 (success), and the finished flag lets only the first of them act. Only message 0 calls
 * resultCallback.
 */
package app.share.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ApiConfig;
import app.imagepipeline.executor.ShareUtils;
import app.net.HttpClient;
import app.util.BitmapDecoder;
import app.util.Md5Utils;

import com.android.inputmethod.latin.utils.ResourceLoader;
import com.minenia.global.android.network.HttpResponse;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.EmojiBrandOverrides;

import config.AppConfig2;

import locale.LocaleUtils;

import report.ErrorReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import requests.FileMapRequest;

import share.ShareContent;

import tasks.CancelableRunnable;

public final class ShareImageTask {

    /**
     * Built with no Looper argument, so it delivers on the Looper of the thread that runs the
     * constructor; both timeoutTask and ShareTimeoutRunnable report to it by message.
     */
    public final Handler handler;

    /**
     * Set by whichever message the handler sees first; after that every message returns early, so
     * the dialog is dismissed and resultCallback runs at most once per task.
     */
    public boolean finished;

    /**
     * Indeterminate and not cancelable by the user, so within this class it closes only through
     * the handler's dismiss calls.
     */
    @NonNull
    public final ProgressDialog progressDialog;

    @NonNull
    public final String imagePath;
    @NonNull
    public final String packageName;
    @NonNull
    public final ShareResultListener shareListener;
    @NonNull
    public final Context context;
    /**
     * Called only on the failure path (message 0), with this task's context, packageName and
     * shareListener.
     */
    @NonNull
    public final ShareCallback resultCallback;

    public ShareImageTask(Context context, String imagePath, String packageName, ShareResultListener shareListener, ShareCallback resultCallback) {
        this.handler = new Handler() {
            // 0: the upload failed or was cancelled; 1: the link share has started
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        if (finished) {
                            return;
                        }
                        finished = true;
                        ShareImageTask task = ShareImageTask.this;
                        if (task.progressDialog.isShowing()) {
                            // A dismiss failure is reported and swallowed so the callback below
                            // still runs.
                            try {
                                task.progressDialog.dismiss();
                            } catch (Exception e) {
                                ErrorReporter.report("com/brirevel/kb/common/share/CustomThemeShareTask$1", "handleMessage", e);
                            }
                        }
                        if (task.resultCallback != null) {
                            task.resultCallback.onResult(task.context, task.packageName, task.shareListener);
                        }
                        break;
                    }
                    case 1: {
                        if (finished) {
                            return;
                        }
                        finished = true;
                        ShareImageTask task = ShareImageTask.this;
                        // Same dismiss as case 0, but success calls no callback, since run()
                        // starts the link share itself right after sending this message.
                        if (task.progressDialog.isShowing()) {
                            try {
                                task.progressDialog.dismiss();
                            } catch (Exception e) {
                                ErrorReporter.report("com/brirevel/kb/common/share/CustomThemeShareTask$1", "handleMessage", e);
                            }
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        this.imagePath = imagePath;
        this.packageName = packageName;
        this.shareListener = shareListener;
        this.resultCallback = resultCallback;
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(context.getResources().getString(R.string.custom_skin_share_upload_img));
    }

    /**
     * run() performs the share step by step; onCancel is its common failure exit, called at each
     * failed step, and it also records statistic 100465.
     */
    public final CancelableRunnable timeoutTask = new CancelableRunnable() {
        public final void onCancel() {
            // Drops anything still queued on the handler so message 0 is the next one it handles.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
            StatisticHelper.report(100465, null);
        }

        @Override
        public void run() {
            String sourcePath = imagePath;
            Context context = ShareImageTask.this.context;
            // Images wider than 540px are shared as a half-size thumbnail
            String thumbPath = ExternalStrageUtil.getCacheDir(context).toString() + File.separator + Md5Utils.md5Of(sourcePath) + "_tb";
            // If the thumbnail file already exists, nothing is decoded and the cached _tb path is used
            // as is.
            if (!new java.io.File(thumbPath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills in the size without allocating pixels; a file
                // BitmapFactory cannot read leaves outWidth at -1 and takes the else branch.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, options);
                if (options.outWidth > 540) {
                    options.inJustDecodeBounds = false;
                    // A sample size of 2 halves each side: a 1080×1920 source decodes to 540×960.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
                    if (bitmap == null) {
                        onCancel();
                        return;
                    }
                    BitmapDecoder.saveBitmap(thumbPath, bitmap);
                    // The pixels are freed once written; only the saved file is used from here on.
                    bitmap.recycle();
                } else {
                    // Images 540px wide or narrower are uploaded from the source file itself and
                    // no _tb file is written, so this check runs again on the next share.
                    thumbPath = sourcePath;
                }
            }
            String name2 = LayoutChangeListener.composeImagePath(context, sourcePath);
            // The compose step runs only when the file name2 does not exist yet, and a failed compose
            // aborts the share.
            if (!new java.io.File(name2).exists() && !LayoutChangeListener.composeImage(context, thumbPath, name2)) {
                onCancel();
                return;
            }
            // Both files go into one multipart request under the keys compose_img and share_img.
            HashMap<String, File> map = new HashMap<>();
            map.put("compose_img", new File(name2));
            map.put("share_img", new File(thumbPath));
            String postUrl = ApiConfig.Urls.SHARE_UPLOAD;
            HttpClient.ensureClient();
            String responseBody;
            try {
                HttpResponse response = HttpClient.execute(new FileMapRequest(postUrl, map));
                // A non-success response and a thrown exception both leave responseBody null,
                // which ends the share at the next check.
                if (response.isSuccess()) {
                    responseBody = (String) response.result;
                } else {
                    responseBody = null;
                }
            } catch (Exception e) {
                ErrorReporter.report("com/preff/kb/common/network/NetworkUtils2", "postFileMap", e);
                responseBody = null;
            }
            if (responseBody == null) {
                onCancel();
                return;
            }
            String url;
            try {
                // The link is read from data.h5_url; a body that is not JSON or has no data object
                // gives null and ends the share.
                JSONObject object = new JSONObject(responseBody).optJSONObject("data");
                url = object != null ? object.optString("h5_url") : null;
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/common/share/CustomThemeShareTask$2", "run", e);
                url = null;
            }
            if (url == null) {
                onCancel();
                return;
            }
            // Set by ShareTimeoutRunnable, which has already sent message 0; returning without
            // onCancel keeps a second failure statistic from being recorded and the share from
            // starting after the timeout.
            if (cancelled) {
                return;
            }
            // For the com.whatsapp target only, a non-empty path from resolveSharePath replaces
            // the composed image in the share.
            if ("com.whatsapp".equals(packageName)) {
                String path = LayoutChangeListener.resolveSharePath(context, sourcePath);
                if (!TextUtils.isEmpty(path)) {
                    name2 = path;
                }
            }
            int resId = R.string.gallery_share_change_custom_skin_text_new_2;
            Resources res = context.getResources();
            String val;
            if (resId != -1) {
                // Config is refreshed first so the locale tag is current; the text is then loaded
                // from resources in that IME locale rather than the app's current one.
                AppConfig2.refresh();
                Locale locale = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag);
                val = (String) new ResourceLoader() {
                    @Override
                    public Object create(Resources resources) {
                        return resources.getString(resId);
                    }
                }.load(res, locale);
            } else {
                val = String.format(res.getString(R.string.gallery_share_change_skin_text), "\uD83D\uDC7B\uD83D\uDC95");
            }

            // Turns any &amp; in the loaded text into & before formatting.
            String data1 = val.replace("&amp;", "&");
            // Fills the text's two format slots with two fixed characters; String.format ignores
            // extra arguments if the text has fewer slots.
            data1 = String.format(data1, "\uD83D\uDE18", "\uD83D\uDC9E");
            // For the com.twitter.android target the brand hashtag becomes a mention: with tag Kb,
            // "#Kb" becomes "@KbApp".
            if ("com.twitter.android".equals(packageName)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("#");
                String tag = EmojiBrandOverrides.getBrandTag();
                sb3.append(tag);
                String val2 = sb3.toString();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("@");
                String tag2 = EmojiBrandOverrides.getBrandTag();
                sb2.append(tag2);
                sb2.append("App");
                data1 = data1.replace(val2, sb2.toString());
            }
            // Success statistic; then the queue is cleared and message 1 sent, so the dialog
            // closes and a later timeout message is ignored.
            StatisticHelper.report(100464, null);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
            // The link share carries four values keyed image, link, type and text, where image is
            // the composed file or the path resolved above.
            ShareContent aVar = new ShareContent();
            aVar.values.put("image", name2);
            aVar.values.put("link", url);
            aVar.values.put("type", "type_link");
            aVar.values.put("text", data1);
            ShareUtils.shareLinkContent(context, aVar, ShareImageTask.this.packageName);
        }
    };
}
