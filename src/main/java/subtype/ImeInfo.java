package subtype;

import java.io.Serializable;
import java.util.Locale;

/**
 * One keyboard language (subtype) the keyboard ships: its id ("en_US", "hi-abc"), the Java locale
 * it types in, its area (country) and the layouts it offers. The dictionary for it lives under
 * assets/dict/{@code path}.
 */
public class ImeInfo implements Serializable {
    public final String id;
    public final String localeTag;
    public final String area;
    public final String[] layouts;
    public final String path;
    /** The layout this language types with now; set by AppConfig2. */
    public String layoutName;

    public ImeInfo(String id, String localeTag, String area, String... layouts) {
        this.id = id;
        this.localeTag = localeTag;
        this.area = area;
        this.layouts = layouts;
        this.path = id;
        this.layoutName = layouts[0];
    }

    public Locale getLocale() {
        String[] parts = localeTag.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** "English (United States)"; the Hinglish subtype shows as "Hinglish". */
    public String getDisplayName() {
        return "hi-abc".equals(id) ? "Hinglish" : getLocale().getDisplayName(getLocale());
    }
}
