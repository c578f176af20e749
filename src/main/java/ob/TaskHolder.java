package ob;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Holds work that waits for a task to finish. */
public final class TaskHolder {
    /** A wait whose source is completed once the awaited task is done. */
    public static final class Pending {
        public final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
    }
}
