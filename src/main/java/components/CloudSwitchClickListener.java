package components;

import android.view.View;

import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;

import app.App;
import app.prefs.process.PrefUtils;
import monitor.ClickTracker;

/**
 * Row of the cloud emoji translation option: flips the option (only while translation is on).
 */
public class CloudSwitchClickListener implements View.OnClickListener {
    private final EmojiSuggestionSwitchActivity activity;

    public CloudSwitchClickListener(EmojiSuggestionSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (!activity.userEnable) {
            return;
        }
        activity.cloudTranslateEnable = !activity.cloudTranslateEnable;
        activity.cloudTranslateSwitch.setCheckedImmediatelyNoEvent(activity.cloudTranslateEnable);
        PrefUtils.putBoolean(App.getInstance(), "key_use_emoji_cloud_translate", activity.cloudTranslateEnable);
        activity.setupPolicyText();
    }
}
