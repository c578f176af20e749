package share;

import java.util.HashMap;
import java.util.Map;

/** The fields of one link share ("image", "link", "type", "text") that ShareUtils.shareLinkContent sends. */
public final class ShareParams {
    public final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }
}
