package common;

/**
 * A unit of work posted through TaskRunner; subclasses put the work in onRun.
 */
public abstract class Task implements Runnable {
    public abstract void onRun();

    @Override
    public final void run() {
        onRun();
    }
}
