/*
 * Shows one of three views (loading, content or error) inside a FrameLayout, passing the chosen
 * view to ViewUtil.setSingleChild with the container. Each view is created through the callback
 * the first time it is needed and reused afterwards. createContainer must run first: it builds the
 * container, forgets any cached views and enters the loading state. onResume then chooses content
 * when the callback reports it has some, and otherwise loading plus onEmpty. The error state
 * reuses its cached view only while that view still matches the current power-save mode.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.PowerSaveUtils;

import service.ServiceLocator;

import app.util.ViewUtil;

public final class StatusViewController {
    public final Context context;

    public final StatusCallback callback;
    public FrameLayout container;
    public View loadingView;
    public View contentView;
    public View errorView;
    /**
     * Shown the next time the error view is displayed and then cleared, so it appears only once;
     * without it the network error string is shown.
     */
    public String pendingErrorMessage;
    /**
     * -1 matches no state, so the first setState call always takes effect.
     */
    public int state = -1;

    public interface StatusCallback {
        View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

        View createErrorView(LayoutInflater layoutInflater, ViewGroup viewGroup);

        View createLoadingView(LayoutInflater layoutInflater, ViewGroup viewGroup);

        boolean hasContent();

        void hideLoadingView();

        void onContentReady();

        void onContentShown(View view);

        void onEmpty();

        void onErrorShown(View view);

        void onLoadingViewAttached(View view);
    }

    /**
     * A null callback is rejected at construction, so later code uses it without checks.
     */
    public StatusViewController(Context context, StatusCallback statusCallback) {
        this.context = context;
        if (statusCallback != null) {
            this.callback = statusCallback;
            return;
        }
        throw new NullPointerException("callback cannot be null.");
    }

    public final ViewGroup createContainer() {
        this.container = new FrameLayout(this.context);
        this.loadingView = null;
        this.contentView = null;
        this.errorView = null;
        setState(0);
        return this.container;
    }

    /**
     * Throws if createContainer has not run yet, because the views need a parent container.
     */
    public final void onResume() {
        if (this.container == null) {
            throw new RuntimeException("Should call inflate before onResume.");
        }
        StatusCallback statusCallback = this.callback;
        if (!statusCallback.hasContent()) {
            setState(0);
            statusCallback.onEmpty();
            return;
        }
        setState(1);
    }

    // 0 = loading, 1 = content, 2 = error
    public final void setState(int newState) {
        // Calls with the current state do nothing, so views are built and callbacks fired only on
        // a change; values other than 0, 1 and 2 only record the state.
        if (this.state != newState) {
            this.state = newState;
            StatusCallback statusCallback = this.callback;
            Context context = this.context;
            if (newState != 0) {
                if (newState != 1) {
                    if (newState == 2) {
                        // Leaving the loading state notifies the callback only if a loading view
                        // was ever created.
                        if (this.loadingView != null) {
                            statusCallback.hideLoadingView();
                        }
                        // Drop a cached error view that no longer matches the power-save state
                        if (this.errorView != null) {
                            ServiceLocator.getInstance();
                            // Worked cases: power-save on with a cached view that is not
                            // power_layout, or power-save off with a cached power_layout view,
                            // both clear the cache so the callback builds a fresh view. The other
                            // two combinations keep the cached view.
                            if (!PowerSaveUtils.isPowerSaveMode2(context) || this.errorView.getId() == R.id.power_layout) {
                                ServiceLocator.getInstance();
                                if (!PowerSaveUtils.isPowerSaveMode2(context) && this.errorView.getId() == R.id.power_layout) {
                                    this.errorView = null;
                                }
                            } else {
                                this.errorView = null;
                            }
                        }
                        if (this.errorView == null) {
                            this.errorView = statusCallback.createErrorView(LayoutInflater.from(context), this.container);
                        }
                        View view = this.errorView;
                        // The callback may return null, in which case the container is left as it
                        // was while the state is still 2.
                        if (view != null) {
                            statusCallback.onErrorShown(view);
                            this.errorView.setVisibility(View.VISIBLE);
                            TextView textView = (TextView) this.errorView.findViewById(R.id.text);
                            if (textView != null) {
                                String str = this.pendingErrorMessage;
                                if (str != null) {
                                    textView.setText(str);
                                    this.pendingErrorMessage = null;
                                } else {
                                    textView.setText(textView.getResources().getString(R.string.network_error));
                                }
                            }
                            ViewUtil.setSingleChild(this.container, this.errorView, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (this.loadingView != null) {
                    statusCallback.hideLoadingView();
                }
                if (this.contentView == null) {
                    this.contentView = statusCallback.createContentView(LayoutInflater.from(context), this.container);
                }
                // onContentShown runs on every switch to content, not only when the view is first
                // built.
                statusCallback.onContentShown(this.contentView);
                this.contentView.setVisibility(View.VISIBLE);
                ViewUtil.setSingleChild(this.container, this.contentView, null);
                return;
            }
            // The loading view is built once; onLoadingViewAttached and then onContentReady run
            // each time it is shown.
            if (this.loadingView == null) {
                this.loadingView = statusCallback.createLoadingView(LayoutInflater.from(context), this.container);
            }
            View view2 = this.loadingView;
            if (view2 != null) {
                statusCallback.onLoadingViewAttached(view2);
                if (this.loadingView != null) {
                    statusCallback.onContentReady();
                }
                this.loadingView.setVisibility(View.VISIBLE);
                ViewUtil.setSingleChild(this.container, this.loadingView, null);
            }
        }
    }
}
