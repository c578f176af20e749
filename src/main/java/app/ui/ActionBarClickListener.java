/*
 * Forwards every click on the view it is attached to to the activity's onNavigationBack.
 * BaseActivity puts it on the action bar title.
 */
package app.ui;

import android.view.View;

public final class ActionBarClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public ActionBarClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onNavigationBack();
    }
}
