package components;

import android.widget.CompoundButton;

import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;
import com.brirevel.kb.widget.RippleLayout;

import app.App;
import app.prefs.process.PrefUtils;

/**
 * Emoji translation switch: stores the user's choice and enables the cloud option with it.
 */
public class TranslateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final EmojiSuggestionSwitchActivity activity;

    public TranslateSwitchListener(EmojiSuggestionSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.userEnable = isChecked;
        PrefUtils.putBoolean(App.getInstance(), "key_emoji_translate_user_enable", isChecked);
        activity.contentLayout.clearAnimation();
        activity.contentLayout.setAnimEnabled(false);
        RippleLayout.hideHandGuide(activity.handGuideView);
        activity.cloudTranslateSwitch.setEnabled(isChecked);
        activity.cloudButtonLayout.setEnabled(isChecked);
        activity.setupPolicyText();
    }
}
