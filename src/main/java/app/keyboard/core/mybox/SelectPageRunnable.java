package app.keyboard.core.mybox;

import com.brirevel.kb.self.SelfActivity;

/** Switches "my box" to the requested page, when the pager holds that many. */
public final class SelectPageRunnable implements Runnable {
    private final SelfActivity activity;
    private final int page;

    public SelectPageRunnable(SelfActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        if (activity.viewPager.getAdapter() != null && page >= 0 && page < activity.viewPager.getAdapter().getCount()) {
            activity.viewPager.setCurrentItem(page);
        }
    }
}
