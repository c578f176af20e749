/*
 * Page whose view is the container built by a StatusViewController, which calls back here to
 * create loading and error views and to report state changes. getView returns the cached or
 * rebuilt container and resumes the controller on every call. Detaching stops the loading
 * animation and sets the controller state to -1, after BasePage has cleared the host and released
 * the page. Scrollbar switches act on the controller's content view.
 */
package app.convenient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.PowerSaveUtils;

import page.PageContext;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.ui.StatusViewController;

public abstract class StatePage extends BasePage implements StatusViewController.StatusCallback {
    public final StatusViewController pageView;

    /**
     * Constructor context, used for strings and animations. createView ignores its own context
     * argument because the controller already holds this one.
     */
    public final Context context;

    public View loadingView;

    public StatePage(Context context) {
        this.context = context;
        this.pageView = new StatusViewController(context, this);
    }

    @Override
    public View createView(Context context) {
        return pageView.createContainer();
    }

    @Override
    public final View getView(Context context, PageContext host) {
        View view = super.getView(context, host);
        // Runs even when the cached view is returned, not only after a rebuild.
        pageView.onResume();
        return view;
    }

    @Override
    public final void setAwakenScrollBars(boolean canAwaken) {
        applyAwakenScrollBars(pageView.contentView, canAwaken);
    }

    @Override
    public final void setVerticalScrollbar(boolean enableScrollbar) {
        View view = pageView.contentView;
        if (view != null) {
            if (view.isVerticalScrollBarEnabled() == enableScrollbar) return;

            if (enableScrollbar) {
                view.setVerticalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
            }
            view.invalidate();
        }
    }

    @Override
    public void onLoadingViewAttached(View view) {
    }

    @Override
    public final void onContentReady() {
        // Tints and starts the spinner on the most recently created loading view. Nothing happens
        // if no loading view has been created yet or the layout has no gif.
        if (loadingView != null) {
            ImageView loadingGif = loadingView.findViewById(R.id.page_loading_gif);
            if (loadingGif != null) {
                ThemeConfig theme = ThemeManager.getInstance().currentTheme;
                if (theme != null) {
                    int color = theme.getColor("convenient", "gif_search_hint_color");
                    loadingGif.setColorFilter(color);
                }
                loadingGif.startAnimation(AnimationUtils.loadAnimation(context, R.anim.convenient_loading));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        hideLoadingView();
        pageView.setState(-1);
    }

    @Override
    public View createLoadingView(LayoutInflater inflater, ViewGroup container) {
        // Kept in a field so onContentReady and hideLoadingView can reach its gif; each call
        // replaces the previous view.
        loadingView = inflater.inflate(R.layout.gl_layout_page_loading, container, false);
        TextView loadingText = loadingView.findViewById(R.id.page_loading_text);
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            int color = theme.getColor("convenient", "gif_search_hint_color");
            loadingText.setTextColor(color);
        }
        return loadingView;
    }

    @Override
    public void onContentShown(View contentView) {
    }

    @Override
    public View createErrorView(LayoutInflater inflater, ViewGroup container) {
        // Logged every time an error view is built, in both branches.
        EventLogger.logEvent(100324, null);
        // Power-save mode is checked with the container's context. In that mode the controller
        // gets a pending message, and a power-save view is shown instead of the error layout.
        if (PowerSaveUtils.isPowerSaveMode2(container.getContext())) {

            pageView.pendingErrorMessage = context.getString(R.string.power_save_error);

            View errorView = PowerSaveUtils.createPowerSaveView(inflater, container, true);

            return errorView;
        } else {
            View errorView = inflater.inflate(R.layout.gl_layout_page_error, container, false);

            TextView tips = errorView.findViewById(R.id.text);
            ImageView imageErrorView = errorView.findViewById(R.id.page_error);
            // Without a theme, the text and icon keep their layout colors.
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            if (theme != null) {
                int color = theme.getColor("convenient", "gif_search_hint_color");
                tips.setTextColor(color);
                imageErrorView.setColorFilter(color);
            }
            return errorView;
        }
    }

    @Override
    public void onErrorShown(View view) {
    }

    @Override
    public final void hideLoadingView() {
        if (loadingView != null) {
            ImageView loadingGif = loadingView.findViewById(R.id.page_loading_gif);
            if (loadingGif != null) {
                loadingGif.clearAnimation();
            }
        }
    }
}
