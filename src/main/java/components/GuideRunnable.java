package components;

import android.view.View;

import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;

/**
 * Starts the hand guide on the translation switch, unless the user has turned it on meanwhile.
 */
public class GuideRunnable implements Runnable {
    private final EmojiSuggestionSwitchActivity activity;

    public GuideRunnable(EmojiSuggestionSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.translateSwitch.isChecked()) {
            return;
        }
        activity.handGuideView.setVisibility(View.VISIBLE);
        activity.contentLayout.setAnimEnabled(true);
    }
}
