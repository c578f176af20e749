package strings;

/** Builds file names and URLs from a prefix builder and two parts, e.g. ("skin_", id, "_box") gives skin_id_box. */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(StringBuilder prefix, String first, String second) {
        return prefix.append(first).append(second).toString();
    }
}
