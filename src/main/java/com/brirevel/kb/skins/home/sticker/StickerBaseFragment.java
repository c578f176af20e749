/*
 * Wraps a subclass's content view in a frame that also holds a progress view and two stubs, one
 * for network error and one for out of stock. The three overlays are mutually exclusive: showing
 * one hides the other two, and only a StickerListFragment instance changes any of them. The error
 * screen's retry button records the tap time and calls showProgress, which subclasses override to
 * start loading. PageErrorTask later reads that tap time.
 */
package com.brirevel.kb.skins.home.sticker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import app.App;
import monitor.ClickTracker;
import app.ui.BaseFragment;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

public class StickerBaseFragment extends BaseFragment {

    public ViewStub networkErrorStub;
    public ViewStub outOfStockStub;
    public View progressView;
    public FrameLayout rootLayout;
    /**
     * Set whenever the error screen is shown; setUserVisibleHint shows progress on becoming
     * visible while it is true.
     */
    public boolean needsLoad = true;
    /**
     * Created with the fragment, so it can be used before any view exists, unlike the subclass's
     * handler.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Time of the last retry tap in ms; 0 means no retry is pending.
     */
    public long lastRetryTime = 0;
    @Override
    public final Context getContext() {
        Context context;
        if (getActivity() != null) {
            context = getActivity();
        } else {
            context = App.getInstance();
        }
        return context.getApplicationContext();
    }
    public final void setProgressVisible(int visibility) {
        if (progressView != null && this instanceof StickerListFragment) {
            if (visibility == View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
                // Hiding the others only passes GONE, and the GONE branches call nothing else, so
                // these setters never recurse.
                setNetworkErrorVisible(View.GONE);
                setOutOfStockVisible(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }
    public final void setNetworkErrorVisible(int visibility) {
        if (networkErrorStub != null && this instanceof StickerListFragment) {
            if (visibility == View.VISIBLE) {
                StatisticHelper.report(100254,null);
                setProgressVisible(View.GONE);
                setOutOfStockVisible(View.GONE);
                // Making the stub visible inflates its layout, so the refresh button can only be
                // looked up after this line.
                networkErrorStub.setVisibility(View.VISIBLE);
                Button refreshBtn;
                if (getView() != null) {
                    refreshBtn = getView().findViewById(R.id.refresh);
                } else if (rootLayout != null) {
                    refreshBtn = rootLayout.findViewById(R.id.refresh);
                } else {
                    return;
                }
                if (refreshBtn == null) {
                    return;
                }
                // The listener is set again each time the error screen is shown.
                refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ClickTracker.track(v);
                        StatisticHelper.report(100618, null);
                        lastRetryTime = System.currentTimeMillis();
                        showProgress();
                    }
                });
            } else {
                networkErrorStub.setVisibility(visibility);
            }
        }
    }
    public final void setOutOfStockVisible(int visibility) {
        if (outOfStockStub != null && this instanceof StickerListFragment) {
            if (visibility == View.VISIBLE) {
                outOfStockStub.setVisibility(View.VISIBLE);
                setNetworkErrorVisible(View.GONE);
                setProgressVisible(View.GONE);
            } else {
                outOfStockStub.setVisibility(View.GONE);
            }
        }
    }
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    public void showProgress() {
        if (this instanceof StickerListFragment) {
            setProgressVisible(View.VISIBLE);
        }
    }
    @Override
    public final void setUserVisibleHint(boolean isUserVisible) {
        if (isUserVisible && isVisible() && needsLoad) {
            showProgress();
        } else if (isUserVisible) {
            isVisible();
        }
        super.setUserVisibleHint(isUserVisible);
    }
    @Override
    public final void onResume() {
        super.onResume();
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.sticker_progress_networkerror_notopbar, null);
        networkErrorStub = root.findViewById(R.id.network_error_vs);
        outOfStockStub = root.findViewById(R.id.out_of_stock);
        progressView = root.findViewById(R.id.progressview);
        progressView.setClickable(false);
        // Inserted at index 0 so the overlays from the layout stay drawn above the content.
        root.addView(createContentView(inflater, container, savedInstanceState), 0);
        rootLayout = root;
        // Consumes every touch on the frame so events do not reach views behind it.
        root.setOnTouchListener(new TouchConsumer());
        return root;
    }

    private static class TouchConsumer implements View.OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
