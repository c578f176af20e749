/*
 * Usage event keyed "delete" that may carry a list of keys. Its toString skips BaseEvent's
 * coordinate and time fields and adds the list as a single quoted string.
 */
package usage;

import java.util.Arrays;
import java.util.List;

public final class DeleteEvent extends BaseEvent {
    public List<String> keys;

    public DeleteEvent() {
        super("delete");
    }

    public DeleteEvent(List keys) {
        super("delete");
        this.keys = keys;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"key\":\"");
        sb.append(this.key);
        sb.append("\"");
        if (this.keys != null) {
            sb.append(",\"cList\":\"");
            // Arrays.toString gives a bracketed, comma-separated form, so a list of a and b
            // becomes "cList":"[a, b]". A null list leaves the field out.
            sb.append(Arrays.toString(this.keys.toArray()));
            sb.append("\"");
        }
        return sb.toString();
    }
}
