package operation;

import org.json.JSONObject;

/** Runs the handler registered for a push type with the push, off the receiver's thread. */
public final class OperationRunnable implements Runnable {
    private final String type;
    private final JSONObject push;

    public OperationRunnable(String type, JSONObject push) {
        this.type = type;
        this.push = push;
    }

    @Override
    public void run() {
        OperationHandler handler = OperationRegistry.handlers.get(type);
        if (handler != null) {
            handler.handle(push);
        }
    }
}
