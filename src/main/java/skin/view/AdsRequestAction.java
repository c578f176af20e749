/*
 * Runs as a no-argument callback that decides whether to retry or give up on an ad request, unless
 * the download case applies. It acts on the SkinDetailPresenter reached through
 * callback.outer.presenter, and the retry count held by that presenter is the only state the
 * choice reads.
 */
package skin.view;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class AdsRequestAction implements Function0 {
    public final SkinDetailPresenter.AdRequest.Callback callback;
    public final boolean isDownload;
    public final Context context;
    public final SkinDetailPresenter.ResultCallback resultCallback;


    public AdsRequestAction(SkinDetailPresenter.AdRequest.Callback callback, boolean isDownload, Context context, SkinDetailPresenter.ResultCallback resultCallback) {
        this.callback = callback;
        this.isDownload = isDownload;
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public final Object invoke() {
        // When isDownload is true, nothing happens.
        if (!isDownload) {
            SkinDetailPresenter skinDetailPresenter = callback.outer.presenter;
            int retryCount = skinDetailPresenter.retryCount;
            // With retryCount 0 the request is retried; at 1 or more it is aborted. This path
            // therefore allows a retry only while no earlier one has been counted.
            if (retryCount < 1) {
                SkinDetailPresenter.retryAdRequest(context, resultCallback, skinDetailPresenter);
            } else {
                SkinDetailPresenter.abortAdRequest(skinDetailPresenter);
            }
        }
        return null;
    }
}
