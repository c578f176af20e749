/*
 * Contract for a view that holds one ItemRenderer, returns its own View, and reports a red-point
 * flag that can be switched off.
 */
package candidate.toolbar;

import android.view.View;

public interface ItemViewHost {

    ItemRenderer getItem();
    View getItemView();
    boolean hasRedPoint();
    void setItem(ItemRenderer itemRenderer);
    void setNoRedPoint(boolean noRedPoint);
}
