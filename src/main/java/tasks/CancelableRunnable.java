package tasks;

/**
 * A background job that can be called off: a timeout sets cancelled, which run() checks before it
 * hands on its result; onCancel is the job's own failure path.
 */
public abstract class CancelableRunnable implements Runnable {
    public volatile boolean cancelled;

    public abstract void onCancel();
}
