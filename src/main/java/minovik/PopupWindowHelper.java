package minovik;

import android.view.WindowManager;

import popup.SizedPopupWindow;

public final class PopupWindowHelper {
    public static void setLayoutType(SizedPopupWindow popup) {
        // This is the same value the reflective path in MinovikUtils writes; keep the two equal.
        // The public setter only exists from API 23.
        popup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
    }
}
