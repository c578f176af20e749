/*
 * Forwards a row click to the delegate's deleteListener unless the item is in edit mode; in edit
 * mode the click is only tracked.
 */
package skin.view;

import android.view.View;

import items.SkinItem;
import monitor.ClickTracker;

public final class DisabledAwareClickListener implements View.OnClickListener {
    public final SkinItemDelegate delegate;
    public final SkinItem item;

    public DisabledAwareClickListener(SkinItemDelegate skinItemDelegate, SkinItem skinItem) {
        this.delegate = skinItemDelegate;
        this.item = skinItem;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        // Tracking runs before this check, so clicks made in edit mode are still recorded.
        if (item.editMode) {
            return;
        }
        delegate.deleteListener.onClick(view);
    }
}
