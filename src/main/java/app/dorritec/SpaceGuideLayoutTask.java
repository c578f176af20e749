/*
 * Lays out the space guide view again if SpaceGuideManager still holds one. It sizes the view to
 * the current keyboard width and keyboard view height, pins it to the bottom and places it over
 * the keyboard region again through the input view switcher. After dismiss has cleared guideView,
 * a run does nothing.
 */
package app.dorritec;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;

public final class SpaceGuideLayoutTask implements Runnable {
    public final SpaceGuideManager manager = SpaceGuideManager.INSTANCE;
    public final Context context;

    public SpaceGuideLayoutTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SpaceGuideManager manager = this.manager;
        if (manager.guideView != null) {
            Context context = this.context;
            int keyboardWidth = KeyboardHeightManager.getKeyboardWidth(context);
            int keyboardHeight = KeyboardHeightManager.getKeyboardViewHeight(context);
            // Both sizes are read when the task runs, so they reflect the keyboard as it is now,
            // not as it was at the first placement.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(keyboardWidth, keyboardHeight);
            // No extra bottom margin is set here, unlike the first
            // placement.
            params.gravity = Gravity.BOTTOM;
            manager.guideView.setLayoutParams(params);
            InputViewSwitcher switcher = InputViewSwitcher.instance;
            switcher.placePreview(manager.guideView, switcher.keyboardRegion, 0, 0, false);
        }
    }
}
