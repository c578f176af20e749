package region;

import config.AppConfig2;
import subtype.ImeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The areas (country codes) the app ships keyboard languages for, each with its language ids. */
public final class RegionCodes {
    public static final Map<String, List<String>> regionMap = new HashMap<>();

    static {
        for (ImeInfo info : AppConfig2.getImeInfos()) {
            if (info.area == null || info.area.isEmpty()) {
                continue;
            }
            List<String> ids = regionMap.get(info.area);
            if (ids == null) {
                ids = new ArrayList<>();
                regionMap.put(info.area, ids);
            }
            ids.add(info.id);
        }
    }

    private RegionCodes() {
    }
}
