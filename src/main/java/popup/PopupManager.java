package popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The suggestion module's main popup over the keyboard: one window at a time, shown above an anchor
 * view and closed again. popupState is 1 while it shows, else 0.
 */
public final class PopupManager {
    public static int popupState;

    private PopupWindow window;

    public static final class Holder {
        public static final PopupManager INSTANCE = new PopupManager();
    }

    /** Shows [content] in a full-width window of [height] at the bottom of [anchor]'s window. */
    public void show(View anchor, View content, int height) {
        dismiss();
        if (anchor == null || anchor.getWindowToken() == null) return;
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popup.setClippingEnabled(false);
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, anchor.getHeight());
        window = popup;
        popupState = 1;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
        popupState = 0;
    }
}
