package app.ui.rate;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import monitor.ClickTracker;

/** The set-up entry on a store tab: asks the user to enable and select the keyboard. */
public final class SkinEntryClickListener implements View.OnClickListener {
    public final SkinManager skinManager;

    public SkinEntryClickListener(SkinManager skinManager) {
        this.skinManager = skinManager;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.track(view);
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            skinManager.showImeSetup((FragmentActivity) context);
        }
    }
}
