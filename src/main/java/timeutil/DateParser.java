package timeutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Reads the times of the server's red point and campaign windows. */
public final class DateParser {
    private static final String[] PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    private DateParser() {
    }

    /** The time in milliseconds, or 0 when the text is in none of the known forms. */
    public static long parse(String text, Locale locale) {
        if (text == null) {
            return 0L;
        }
        String trimmed = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale == null ? Locale.US : locale);
            format.setLenient(false);
            try {
                return format.parse(trimmed).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0L;
    }
}
