package share;

import java.util.HashMap;
import java.util.Map;

/**
 * What a link share sends, by key: "type" ("type_link"), "text", "link", "image" (a file path) and
 * "package_name", as ShareUtils.shareLinkContent reads and rewrites them.
 */
public final class ShareContent {
    public final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }
}
