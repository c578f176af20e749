package app.tab;

import app.convenient.RedPointItem;

/**
 * The recent-emoji tab: an icon tab whose red point state is its own.
 */
public class HistoryTab extends RedPointItem {
    public HistoryTab(int iconResId) {
        super(1, null);
        this.iconResId = iconResId;
    }
}
