package ads.crash;

/** A unit of work for BackgroundExecutor: its worker thread runs execute(). */
public abstract class BackgroundTask implements Runnable {

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
