/*
 * Handles the privacy consent button. It records agreement in app preferences, turns on session
 * logging in the default shared preferences and sets the share status. It then returns control to
 * AgreeGuideActivity.
 */
package guide;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.brirevel.kb.settings.guide.AgreeGuideActivity;
import com.brirevel.kb.util.AppStateUtils2;

import app.App;
import app.prefs.process.PrefUtils;

import monitor.ClickTracker;

public final class AgreePrivacyClickListener implements View.OnClickListener {
    public final AgreeGuideActivity activity;

    public AgreePrivacyClickListener(AgreeGuideActivity agreeGuideActivity) {
        this.activity = agreeGuideActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        PrefUtils.putBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        AgreeGuideActivity agreeGuideActivity = this.activity;
        // Enable session logging once the privacy policy is accepted
        PreferenceManager.getDefaultSharedPreferences(agreeGuideActivity).edit().putBoolean("session_log_switch", true).apply();
        AppStateUtils2.setShareStatus(App.getInstance(), "AgreeGuideActivity", true);
        // Runs last, so all consent flags are already set when the activity continues.
        agreeGuideActivity.onPrivacyAgreed();
    }
}
