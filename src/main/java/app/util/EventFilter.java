package app.util;

import app.SwitchConfigs;

/**
 * Which statistic events are recorded, from the remote switches: "statistic_block_list" drops the
 * ids it names, and a non-empty "statistic_allow_list" keeps only the ids it names.
 */
public final class EventFilter {
    private EventFilter() {
    }

    private static boolean listed(String key, int id) {
        int[] ids = SwitchConfigs.getObjectValue(int[].class, key);
        if (ids == null) {
            return false;
        }
        for (int listed : ids) {
            if (listed == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlocked(int id) {
        return listed("statistic_block_list", id);
    }

    public static boolean isAllowed(int id) {
        int[] allowed = SwitchConfigs.getObjectValue(int[].class, "statistic_allow_list");
        return allowed == null || allowed.length == 0 || listed("statistic_allow_list", id);
    }

    public static boolean isEnabled(int id) {
        return isAllowed(id);
    }
}
