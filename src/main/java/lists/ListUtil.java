package lists;

import java.util.List;

public final class ListUtil {
    /** The item at index, or null when the list is null or too short. */
    public static <T> T getItem(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
