package params;

import java.util.HashMap;

/** The map of parameters sent with every request, started with its first pair. */
public final class CommonParams {
    private CommonParams() {
    }

    public static HashMap<String, String> newHashMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
