/*
 * Tracks the views and drag state of the keyboard height editor and removes its overlay when
 * resizing ends. The touch listener writes startY and resizes topLayout and resizeView, while the
 * confirm and reset listeners call removeResizeView to close the editor.
 */
package app.ui.rate;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import app.input.GlobalState;
import app.util.ViewUtil;
import com.brirevel.kb.common.statistic.StatisticHelper;

public final class HeightResizer {
    public View resizeView;
    /**
     * Y coordinate of the finger at ACTION_DOWN, set and cleared by the resize touch listener.
     */
    public int startY;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public ImageView bottomIcon;
    public ImageView topIcon;
    public ImageView centerIcon;
    /**
     * Height compared in removeResizeView against the orientation's total height.
     */
    public int lastHeight;
    public TextView titleText;

    public HeightResizer(Context context) {
    }

    /**
     * When resizeView is null, only the input view is laid out again.
     */
    public final void removeResizeView() {
        // Only the statistics and view removal need resizeView; the layout request below runs on
        // every call.
        if (resizeView != null) {
            int oldHeight = lastHeight;
            int targetHeight;
            // Portrait orientation, or a shown keyboard in either orientation, selects the
            // portrait total height; landscape with no keyboard shown selects the landscape total.
            if (GlobalState.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                    KeyboardModeState.isKeyboardShown()) {
                targetHeight = KeyboardHeightManager.portraitTotalHeight;
            } else {
                targetHeight = KeyboardHeightManager.landscapeTotalHeight;
            }
            // The height statistics are reported only when lastHeight equals that total height.
            boolean changed = oldHeight == targetHeight;
            if (changed) {
                App app = App.getInstance();
                int newHeight = KeyboardHeightManager.getKeyboardViewHeight(app);
                // A larger view height reports 100290 and a smaller one 100291; an equal height
                // reports nothing.
                if (newHeight > oldHeight) {
                    StatisticHelper.report(100290, null);
                } else if (newHeight < oldHeight) {
                    StatisticHelper.report(100291, null);
                }
            }

            ViewUtil.removeFromParent(resizeView);
            // Cleared after removal so a second call skips this block.
            resizeView = null;
        }

        InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
        inputViewSwitcher.requestInputLayout();
    }
}
