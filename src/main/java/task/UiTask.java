package task;

/** A job posted to the UI thread's handler; its work is in onRun. */
public abstract class UiTask implements Runnable {

    public abstract void onRun();

    @Override
    public final void run() {
        onRun();
    }
}
