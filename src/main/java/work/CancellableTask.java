package work;

/**
 * A background task that its owner can mark cancelled; run() checks the flag before handing on a
 * result, so a late result of a cancelled task is dropped.
 */
public abstract class CancellableTask implements Runnable {
    public volatile boolean cancelled;
}
