package app.requestid;

/**
 * The input session the suggestion module times: when the keyboard's input view was last shown
 * (0 while hidden), how many keys were typed since, and the default interval between two server
 * message requests.
 */
public final class InputSession {
    /** Default of the server-message request interval, in milliseconds. */
    public static final long defaultInterval = 10000L;
    public static long startTime;
    public static int inputCount;

    private InputSession() {
    }

    public static void start() {
        startTime = System.currentTimeMillis();
        inputCount = 0;
    }

    public static void finish() {
        startTime = 0;
    }
}
