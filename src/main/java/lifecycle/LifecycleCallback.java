package lifecycle;

/**
 * Told when a component starts and stops.
 */
public interface LifecycleCallback {
    void onStarted();

    void onStopped();
}
