package floating.drag;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.kb.util.LayoutUtils;

public final class SnapBottomRightTouchListener implements View.OnTouchListener {
    public final CloudConfig owner;

    public SnapBottomRightTouchListener(CloudConfig cloudConfig) {
        owner = cloudConfig;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Mirror of SnapBottomLeftTouchListener: RTL uses its LTR flags.
        return LayoutUtils.isRtlLayout()
                ? CloudConfig.handleTouch(owner, e, false, false, true, true)
                : CloudConfig.handleTouch(owner, e, true, false, false, true);
    }
}
