package com.brirevel.kb.inputview.convenient;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.convenient.RedPointItem;
import app.convenient.ViewPagerAdapter;
import app.keyboard.KeyboardListener;

/**
 * One section of the convenient panel: its category tabs, the pages behind them, and the tab to
 * open first. The built page adapter is kept weakly and reused until needsRefresh is set.
 */
public abstract class BaseConvenientItem implements LayoutChangeListener {
    public WeakReference<ViewPagerAdapter> reference;
    public boolean needsRefresh;

    /** The tab to select when the section opens. */
    public abstract int getCount();

    public abstract void onItemSelected(int position);

    public abstract RedPointItem[] createTabItems(Context context);

    public abstract ConvenientLayout.CategoryClickListener getCallback();

    public abstract ViewPagerAdapter buildContent(Context context, KeyboardListener listener);

    public ViewPagerAdapter createContentView(Context context, KeyboardListener listener) {
        ViewPagerAdapter adapter = reference != null ? reference.get() : null;
        if (adapter == null || needsRefresh) {
            adapter = buildContent(context, listener);
            reference = new WeakReference<>(adapter);
            needsRefresh = false;
        }
        return adapter;
    }

    @Override
    public void onPageChanged(int position) {
        onItemSelected(position);
    }
}
