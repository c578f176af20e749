package share;

import java.util.HashMap;
import java.util.Map;

/**
 * What a link share carries, by key: "type" (type_link), "image", "text", "link" and
 * "package_name". ShareUtils.shareLinkContent reads it.
 */
public final class ShareInfo {
    public final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }
}
