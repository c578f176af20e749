/*
 * Caches a page's view behind a weak reference and builds a new one through createView when none
 * is held or the current theme's hash has changed. getView records the host on every call. The
 * attach listener on each built view clears the host and calls onRelease on detach.
 * setActive(false) also calls onRelease, so subclasses can see it more than once per view.
 */
package app.convenient;

import android.content.Context;
import android.view.View;

import com.brirevel.kb.widget.ScrollbarControlListView;
import com.brirevel.kb.widget.ScrollbarControlRecyclerView;

import page.PageContext;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import java.lang.ref.WeakReference;

public abstract class BasePage implements Page, View.OnAttachStateChangeListener {
    /**
     * Hash of the theme the cached view was built with. With no theme the hash is 0, which matches
     * the initial value, so only a missing view forces the first build.
     */
    public int themeHash;

    public WeakReference<View> viewRef;

    public PageContext host;

    public boolean dirty = false;

    public void onRelease() {
    }

    public String getSubtitle() {
        return null;
    }

    public abstract View createView(Context context);

    /**
     * Only the two scrollbar-control widget types take the flag; null and any other view are
     * ignored.
     */
    public static void applyAwakenScrollBars(View view, boolean canAwaken) {
        if (view != null) {
            if (view instanceof ScrollbarControlListView) {
                ((ScrollbarControlListView) view).setCanAwakenScrollBars(canAwaken);
            } else if (view instanceof ScrollbarControlRecyclerView) {
                ((ScrollbarControlRecyclerView) view).setCanAwakenScrollBars(canAwaken);
            }
        }
    }

    @Override
    public View getView(Context context, PageContext host) {
        View view = viewRef != null ? viewRef.get() : null;
        //theme check
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        int newThemeHash = 0;
        if (theme != null){
            newThemeHash = theme.hashCode();
        }
        // Example: switching from theme A to theme B changes the hash and sets dirty, so the block
        // below replaces the still-cached view instead of reusing it.
        if (themeHash != newThemeHash){
            themeHash = newThemeHash;
            dirty = true;
        }

        if (view == null || dirty){
            dirty = false;
            // build and attach
            view = createView(context);
            // Registered once per built view, so detaching any view this page returned resets host
            // and releases the page.
            view.addOnAttachStateChangeListener(this);
            viewRef = new WeakReference<>(view);
        }

        this.host = host;
        return view;
    }

    @Override
    public void setAwakenScrollBars(boolean canAwaken) {
        if (viewRef != null && viewRef.get() != null){
            applyAwakenScrollBars(viewRef.get(), canAwaken);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        host = null;
        onRelease();
    }

    public boolean active;

    @Override
    public void setActive(boolean activated) {
        active = activated;
        if (!activated) {
            setAwakenScrollBars(activated);
            onRelease();
        }
    }

    @Override
    public void setVerticalScrollbar(boolean enableScrollbar) {
        View view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            // Returning early skips the invalidate when the state already matches.
            if (view.isVerticalScrollBarEnabled() == enableScrollbar) return;

            if (enableScrollbar) {
                view.setVerticalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
            }
            view.invalidate();
        }
    }
}
