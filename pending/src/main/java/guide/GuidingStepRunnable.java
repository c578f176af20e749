package guide;

import com.brirevel.kb.settings.guide.GuidingForUserActivity;

/**
 * Calls setStep(2) on the activity's skinHelper when run, so the change can be posted.
 */
public final class GuidingStepRunnable implements Runnable {
    public final GuidingForUserActivity activity;

    public GuidingStepRunnable(GuidingForUserActivity guidingForUserActivity) {
        this.activity = guidingForUserActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.skinHelper.setStep(2);
    }
}
