package text;

import java.util.Collections;
import java.util.List;

/** String joins used for paths, cache keys, file names, share texts and list fields. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String appendSuffix(String path, String suffix) {
        return concat(path, suffix);
    }

    public static String withSeparator(String text, String separator) {
        return concat(text, separator);
    }

    public static List<String> listOf(String value) {
        return Collections.singletonList(value);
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
