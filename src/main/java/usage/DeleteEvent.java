package usage;

import java.util.Arrays;
import java.util.List;

public final class DeleteEvent extends BaseEvent {
    public List<String> keys;

    public DeleteEvent() {
        super("delete");
    }

    public DeleteEvent(List list) {
        super("delete");
        this.keys = list;
    }

    /**
     * Writes the key and, when keys is set, the whole list as one quoted string such as "[a, b]".
     * Coordinates and times are never written.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"key\":\"");
        sb.append(this.key);
        sb.append("\"");
        List<String> list = this.keys;
        if (list != null) {
            sb.append(",\"cList\":\"");
            sb.append(Arrays.toString(list.toArray()));
            sb.append("\"");
        }
        return sb.toString();
    }
}
