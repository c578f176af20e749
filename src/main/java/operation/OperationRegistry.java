package operation;

import java.util.HashMap;

/** The operation push handlers by push "type"; the global receivers run the one a push names. */
public final class OperationRegistry {
    public static final HashMap<String, OperationHandler> handlers = new HashMap<>();

    private OperationRegistry() {
    }
}
