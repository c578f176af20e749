/*
 * A PopupWindow subclass that only passes the content view and its size to the platform
 * constructor.
 */
package popup;

import android.view.View;
import android.widget.PopupWindow;

public final class SizedPopupWindow extends PopupWindow {
    public SizedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
