package timing;

/** Receives how long a timed method took, to write it to the app's performance log. */
public abstract class TimingLogger {
    /** cost in milliseconds; params is null when the method's arguments are not logged. */
    public abstract void logCost(long cost, String tag, String methodName, String params);
}
