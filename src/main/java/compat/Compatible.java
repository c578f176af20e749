package compat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Readable times for the statistic code's debug output. */
public final class Compatible {
    private Compatible() {
    }

    /** The time as "yyyy-MM-dd HH:mm:ss" in the device's zone. */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
