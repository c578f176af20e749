/*
 * Sends the user's comment and star rating for a skin when the submit button is clicked, then
 * reports the outcome and closes the dialog. A Bolts chain starts from an empty CommentTask, runs
 * the HTTP request on a background executor, and handles the result back on the UI thread. A
 * failure at any step faults the task, which the last step turns into a failure toast.
 */
package app.ui.rate;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.skins.detail.CustomSkinDetailActivity;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ToastHelper;

import org.json.JSONObject;

import account.request.AccountManager2;
import app.App;
import app.ApiConfig;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import monitor.ClickTracker;

public final class CommentSubmitClickListener implements android.view.View.OnClickListener {

    public final RateDialogFragment fragment;

    public CommentSubmitClickListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View v) {
        ClickTracker.track(v);
        // A second click within the throttle window is dropped, so a fast double tap does not send
        // the comment twice.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // Text and rating are read on the UI thread before the chain starts, because the
        // background step must not touch the views.
        final String comment = fragment.commentEdit.getText().toString();
        final float star = fragment.ratingBar.getRating();
        final AccountInfo accountinfo = AccountManager2.getAccount();
        // With no signed-in account nothing is sent and no toast is shown.
        if (accountinfo != null) {
            Task.call(new CommentTask(), Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) throws Exception {
                    // Each string parameter is URL-encoded, and the star float is added as is,
                    // e.g. "4.5".
                    String result = HttpClient.get(ApiConfig.ApiUrls.SKIN_COMMENT_URL + "?pre_param=" + Uri.encode(PrefUtils.getUserId(App.getInstance())) + "&access_token=" + Uri.encode(accountinfo.accessToken) + "&skin_param=" + Uri.encode(fragment.skinId) + "&comment=" + Uri.encode(comment) + "&star=" + star, null);
                    // A null response, or an errno other than 0 (a missing errno counts as 0),
                    // throws, which faults the task.
                    if (result == null) {
                        throw new RuntimeException("comment fail");
                    }
                    int errno = 0;
                    JSONObject jsonObject = new JSONObject(result);
                    errno = jsonObject.optInt("errno");
                    if (errno != 0) {
                        throw new RuntimeException("comment fail result is " + result);
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) {
                    // On success the submit button stays disabled and the detail activity reloads
                    // its comments; the reference is cleared so this runs only once per fragment.
                    if (!task.isFaulted()) {
                        ToastHelper.getInstance().show(0, App.getInstance().getResources().getString(R.string.submit));
                        fragment.submitButton.setEnabled(false);
                        if (fragment.activity instanceof CustomSkinDetailActivity) {
                            CustomSkinDetailActivity activity = (CustomSkinDetailActivity) fragment.activity;
                            activity.loadComments();
                            fragment.activity = null;
                        }
                    } else {
                        ToastHelper.getInstance().show(0, App.getInstance().getResources().getString(R.string.submit_fail));
                    }
                    // The dialog closes on success and on failure alike.
                    fragment.dismiss();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }
}
