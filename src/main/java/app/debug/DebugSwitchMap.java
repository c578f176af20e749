package app.debug;

import java.util.HashMap;

public final class DebugSwitchMap {
    public static final HashMap switchMap = new HashMap();
    // pairs of debug key followed by the preference key it switches
    public static final String[] keyPairs = new String[]{"developer_mode", "debug_switch_developer", "mixed_input", "debug_switch_mixed"};

    static {
        // Walks two entries at a time, so keyPairs must keep an even length or keyPairs[i + 1]
        // goes out of range.
        int i = 0;
        while (i < keyPairs.length) {
            switchMap.put(keyPairs[i], keyPairs[i + 1]);
            i += 2;
        }
    }
}
