package app.classify;

/**
 * What a JsonConverter makes of one JSON object.
 */
public final class ClassifyResult {
    public enum Kind {
        CODE_ONE,
        CODE_ONE_FLAGGED,
        CODE_TWO,
        CODE_FOUR,
        CODE_SIX,
        KEY_PRESENT
    }
}
