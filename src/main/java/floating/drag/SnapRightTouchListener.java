package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapRightTouchListener implements View.OnTouchListener {
    public final CloudConfig owner;

    public SnapRightTouchListener(CloudConfig cloudConfig) {
        owner = cloudConfig;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Mirror of SnapLeftTouchListener: RTL uses the left listener's LTR flags.
        return LayoutUtils.isRtlLayout()
                ? CloudConfig.handleTouch(owner, e, true, true, false, false)
                : CloudConfig.handleTouch(owner, e, false, true, true, false);
    }
}
