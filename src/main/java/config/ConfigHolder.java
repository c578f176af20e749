package config;

import java.util.Locale;

/**
 * The input settings a text check reads: whether the check is switched on, and the current
 * subtype's language ("hi-abc" for a transliterating layout).
 */
public final class ConfigHolder {
    public final Switch settings = new Switch();
    public Locale subtype = Locale.getDefault();

    public static final class Switch {
        public boolean enabled;
    }
}
