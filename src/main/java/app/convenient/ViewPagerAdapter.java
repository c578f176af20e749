/*
 * PagerAdapter over a list of Page objects, in which each page supplies and caches its own view
 * and that view is the pager's item key. instantiateItem tags each view with its page, so
 * getItemPosition and setPrimaryItem can map the view back. setPrimaryItem activates the new
 * primary page and deactivates the previous one.
 */
package app.convenient;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.KeyboardListener;

import page.PageContext;

import app.util.ViewUtil;

public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public final Context context;

    // list of pages
    public List<Page> pages;

    // host object for callback
    public final PageContext pageHost;

    public Page selectedPage;

    /**
     * Position whose page gets scrollbar awakening turned on when it next becomes primary; -1
     * means none, and it is reset after use.
     */
    public int selectedPosition = -1;

    public ViewPagerAdapter(
            Context context,
            ArrayList pages,
            KeyboardListener pageHost) {
        super();
        this.context = context;
        this.pages = pages;
        this.pageHost = pageHost;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Untagged views and pages no longer in the list fall through to -2,
        // PagerAdapter.POSITION_NONE, so the pager drops them after notifyDataSetChanged.
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof Page) {
                int index = pages.indexOf(tag);
                if (index != -1) return index;
            }
        }
        // the view no longer belongs to any page
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Page page = pages.get(position);
        // Neighbors built while another page is selected start inactive, which in BasePage also
        // disables scrollbar awakening and calls onRelease.
        if (selectedPage != page) {
            page.setActive(false);
        }

        // view is managed by page
        View view = page.getView(context, pageHost);

        // make sure correct page assigned to this view
        view.setTag(page);

        // add view to parent
        ViewUtil.removeFromParent(view);
        // A view returned from the page's cache may still have an old parent, so it is detached
        // first; addView rejects a child that already has a parent.
        container.addView(view);

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof Page) {
                Page page = (Page) tag;

                if (position == selectedPosition) {
                    if (pages != null && position >= 0 && position < pages.size()) {
                        pages.get(position).setAwakenScrollBars(true);
                    }
                    selectedPosition = -1;
                }

                // The pager calls this repeatedly for the same primary item, so activation happens
                // only on an actual change.
                if (selectedPage != page) {
                    if (selectedPage != null) {
                        selectedPage.setActive(false);
                    }

                    // update selected page
                    page.setActive(true);
                    selectedPage = page;
                }
            }
        }
    }

    public final Page getPage(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        if (pages != null && position >= 0 && position < pages.size()) {
            return pages.get(position);
        }
        return null;
    }
}
