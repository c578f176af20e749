package support;

/**
 * Enum values kept as plain ints hold ordinal + 1 (0 stands for null); ordinal undoes that shift.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /** The ordinal of an int-held enum value: 1 is the first constant, so it gives 0. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
