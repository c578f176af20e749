package skin.view;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Action invoked through the AdRequest callback. For non-download requests it either retries or
 * aborts the ad request.
 */
public final class AdsRequestAction implements Function0 {
    public final SkinDetailPresenter.AdRequest.Callback state;
    public final boolean skipAds;
    public final Context context;
    public final SkinDetailPresenter.ResultCallback listener;


    public AdsRequestAction(SkinDetailPresenter.AdRequest.Callback callback, boolean isDownload, Context context, SkinDetailPresenter.ResultCallback resultCallback) {
        this.state = callback;
        this.skipAds = isDownload;
        this.context = context;
        this.listener = resultCallback;
    }

    @Override
    public final Object invoke() {
        boolean isDownload = skipAds;
        SkinDetailPresenter.AdRequest.Callback callback = state;
        // When skipAds (the isDownload flag) is true, nothing happens.
        if (!isDownload) {
            SkinDetailPresenter skinDetailPresenter = callback.outer.presenter;
            int retryCount = skinDetailPresenter.retryCount;
            // Retries only while retryCount is below 1; otherwise the request is aborted.
            if (retryCount < 1) {
                SkinDetailPresenter.retryAdRequest(context, listener, skinDetailPresenter);
            } else {
                SkinDetailPresenter.abortAdRequest(skinDetailPresenter);
            }
        }
        return null;
    }
}
