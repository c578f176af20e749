package app.keyboard.core.mybox;

import android.view.View;

import com.brirevel.kb.self.SelfActivity;

import account.dialog.LogoutDialog;

/** The logout icon of "my box": asks for confirmation in LogoutDialog. */
public final class LogoutClickListener implements View.OnClickListener {
    private final SelfActivity activity;

    public LogoutClickListener(SelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new LogoutDialog().show(activity.getSupportFragmentManager(), "LogoutDialog");
    }
}
