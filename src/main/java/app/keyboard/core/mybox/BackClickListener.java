package app.keyboard.core.mybox;

import android.app.Activity;
import android.view.View;

/** The action bar's back icon of "my box": goes back as the back key does. */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
