/*
 * Wraps a subtype task so that running this wrapper passes that task to CandidateViewUtils.post
 * instead of running it in place.
 */
package app.ui;

import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.util.CandidateViewUtils;

public final class TaskRunnable implements Runnable {
    public final Runnable task;

    public TaskRunnable(InputMethodSubtypeSettingActivity.SubtypeTask subtypeTask) {
        task = subtypeTask;
    }

    @Override
    public final void run() {
        CandidateViewUtils.post(task);
    }
}
