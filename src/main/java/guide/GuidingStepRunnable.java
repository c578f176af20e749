package guide;

import com.brirevel.kb.settings.guide.GuidingForUserActivity;

/**
 * Shows the "select the keyboard" hint (float view 2) over the picker when run, so it can be posted.
 */
public final class GuidingStepRunnable implements Runnable {
    public final GuidingForUserActivity activity;

    public GuidingStepRunnable(GuidingForUserActivity guidingForUserActivity) {
        this.activity = guidingForUserActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.floatViewHandler.showFloatView(2);
    }
}
