package app.tracking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.brirevel.kb.common.statistic.EventLogger;

import status.ResultCode;
import suggestion.SugItem;

/**
 * Reports the suggestions a panel has shown, in batches: each item once (by id) until clear(), the
 * batch as one event "modelId|id1,id2,..." under the caller's code.
 */
public final class ExposureController {
    public final Object adapter;
    private final HashSet<String> reported = new HashSet<>();

    public ExposureController(Object adapter) {
        this.adapter = adapter;
    }

    /** Reports the items not reported yet; with force, all of them again. */
    public void report(boolean force, List<?> items, String modelId, ResultCode code) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof SugItem && ((SugItem) o).id != null && (reported.add(((SugItem) o).id) || force)) {
                ids.add(((SugItem) o).id);
            }
        }
        if (!ids.isEmpty()) {
            EventLogger.logEvent(code.code, modelId + "|" + String.join(",", ids));
        }
    }

    public void clear() {
        reported.clear();
    }
}
