package popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose content and size are fixed at construction.
 */
public final class SizedPopupWindow extends PopupWindow {
    public SizedPopupWindow(View contentView, int w, int h) {
        super(contentView, w, h);
    }
}
