package components;

import android.view.View;

import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;

import monitor.ClickTracker;

public class BackClickListener implements View.OnClickListener {
    private final EmojiSuggestionSwitchActivity activity;

    public BackClickListener(EmojiSuggestionSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        activity.finish();
    }
}
