package components;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;

/**
 * Once the switch is laid out, puts the guide hand over it (once).
 */
public class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final EmojiSuggestionSwitchActivity activity;

    public GuideLayoutListener(EmojiSuggestionSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View target = activity.translateSwitch;
        target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View hand = activity.handGuideView;
        if (hand == null) {
            return;
        }
        int[] at = new int[2];
        int[] parentAt = new int[2];
        target.getLocationInWindow(at);
        ((View) hand.getParent()).getLocationInWindow(parentAt);
        hand.setX(at[0] - parentAt[0] + target.getWidth() / 2f);
        hand.setY(at[1] - parentAt[1] + target.getHeight() / 2f);
    }
}
