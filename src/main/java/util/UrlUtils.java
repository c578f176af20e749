package util;

/** Small checks on URL strings. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Whether the url starts with the prefix, ignoring case ("HTTP:" counts as "http:"). */
    public static boolean hasPrefix(String url, String prefix) {
        return url.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
