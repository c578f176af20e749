package locale;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig2;
import subtype.ImeInfo;

/** Reads the keyboard languages that belong to an area (country code such as "IN"). */
public final class LanguageParser {
    private LanguageParser() {
    }

    /** The ids of the shipped languages of AREA, in shipping order; empty for an unknown area. */
    public static String[] parseLanguageCodes(String area) {
        List<String> codes = new ArrayList<>();
        if (area != null) {
            for (ImeInfo info : AppConfig2.getImeInfos()) {
                if (area.equalsIgnoreCase(info.area)) {
                    codes.add(info.id);
                }
            }
        }
        return codes.toArray(new String[0]);
    }
}
