package text;

/** Joins any number of strings, as used for file names, share texts and pref lists. */
public final class StringUtils3 {
    private StringUtils3() {
    }

    /** The parts one after the other: ("a", "/", "b") gives "a/b". */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(String... parts) {
        return concat(parts);
    }
}
