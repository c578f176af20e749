/*
 * Shared base for popups anchored to a view and shown only while the input method's input view is
 * visible. show() first asks the subclass to compute bounds through updateLayout() and creates the
 * window through createPopup() only when none exists. dismiss() drops the window, so the next
 * show() builds a new one. Failures while showing or dismissing are reported instead of thrown.
 */
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.View;

import app.candidate.control.InputViewSwitcher;

import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.DebugConfig;

import report.ErrorReporter;

public abstract class PopupBase implements Popup {
    public final View anchorView;
    public SizedPopupWindow popupWindow;
    public Rect bounds;
    public final Context context;

    public PopupBase(Context context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
    }

    @Override
    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void show(int gravity) {
        // updateLayout runs before createPopup so that bounds, and any size a subclass derives
        // there, are ready when the window is built.
        updateLayout();
        if (popupWindow == null) {
            createPopup();
        }
        InputMethodService ime = InputViewSwitcher.instance.ime;
        // If the input view is hidden or no IME is attached, nothing is shown and the call does
        // nothing.
        if (!popupWindow.isShowing() && ime != null && ime.isInputViewShown()) {
            try {
                // bounds comes from updateLayout; if a subclass left it null, the resulting
                // NullPointerException is caught and reported here along with any other exception.
                popupWindow.showAtLocation(anchorView, gravity, bounds.left, bounds.top);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/minovik/business/popup/AbsPopup", "showPop", e);
                e.printStackTrace();
                StatisticHelper.report(100780, null);
            }
        }
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/minovik/business/popup/AbsPopup", "dismissPop", e);
                    DebugConfig.log(e);
                }
            }
            // Clearing the reference, even when the window was not showing, makes the next show()
            // call createPopup again.
            popupWindow = null;
        }
    }

    public abstract void createPopup();
    public abstract void updateLayout();

    public final boolean isAnchorVisible() {
        // isShown() also requires every ancestor to be visible and attached, so a visible anchor
        // inside a hidden parent counts as not visible.
        return anchorView != null && anchorView.getVisibility() == View.VISIBLE && anchorView.isShown();
    }
}
