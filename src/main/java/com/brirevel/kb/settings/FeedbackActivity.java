/*
 * Feedback form with a content field, a contact field and a send item in the action bar. A watcher
 * on the content field enables send only while that field holds text. Both fields are cleared on
 * the first resume after a fresh creation but not after recreation from saved state. Tapping send
 * logs the click and closes the screen.
 */
package com.brirevel.kb.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.widget.CustomEmojiEditText;

import monitor.ClickTracker;
import app.ui.BaseActivity;

/**
 * Feedback for user.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public CustomEmojiEditText contentEdit;
    public CustomEmojiEditText contactEdit;
    /**
     * Attached to the content field only, so the contact field never affects the send menu.
     */
    public final FeedbackTextWatcher contentWatcher = new FeedbackTextWatcher();

    /**
     * True only for a fresh creation; reset to false after the first clear, so later resumes keep
     * typed text.
     */
    private boolean clearOnResume;

    private final class FeedbackTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send menu is only enabled while there is feedback text
            actionBarHelper.actionbarView.setMenuEnable(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_feedback);
        contentEdit = findViewById(R.id.feedback_content);
        contentEdit.addTextChangedListener(contentWatcher);
        contactEdit = findViewById(R.id.feedback_contact);
        // When restored from saved state this is false, so restored text survives.
        clearOnResume = savedInstanceState == null;

        actionBarHelper.setMenuText(getResources().getString(R.string.feedback_send));
        // Menu taps come back to this activity's onClick.
        actionBarHelper.actionbarView.setMenuClickListener(this);
        StatisticHelper.reportEntryType(getIntent());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both fields are cleared on the first resume of a freshly created screen. Clearing the
        // content also disables the send menu through the watcher.
        if (clearOnResume) {
            clearOnResume = false;
            contentEdit.setText("");
            contactEdit.setText("");
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the base back handling runs; a null service skips hiding.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed here logs the view and closes the screen.
        ClickTracker.track(v);
        finish();
    }
}
