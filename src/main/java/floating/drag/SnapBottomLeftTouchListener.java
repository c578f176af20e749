package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapBottomLeftTouchListener implements View.OnTouchListener {
    public final CloudConfig owner;

    public SnapBottomLeftTouchListener(CloudConfig cloudConfig) {
        owner = cloudConfig;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // RTL layouts use the flag set that the bottom-right listener uses in LTR.
        return LayoutUtils.isRtlLayout()
                ? CloudConfig.handleTouch(owner, e, true, false, false, true)
                : CloudConfig.handleTouch(owner, e, false, false, true, true);
    }
}
