/*
 * Counts user action events per action and page and turns the counts into a JSON array of count
 * events. logEvent bumps a counter in pendingEvents under an "action=page" key and then calls
 * drainBatchJson, which parses each key back, builds one object per entry through ActionStatistic
 * and empties the map. Loading the class registers the ActLogReporter with LogFileManager and
 * reads the log switch once.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AppConfigHolder;
import app.log.ActLogReporter;
import app.log.LogFileManager;
import app.log.LogReporter;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.common.statistic.ActionStatistic;
import report.ErrorReporter;

public final class StatisticBatcher {
	public static final HashMap<String, Long> pendingEvents = new HashMap<>(128);
	/**
	 * Read once at class load with default true; later preference changes are not seen by this
	 * field.
	 */
	public static final boolean logEnabled = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_log_switch", true);

	static {
		ActLogReporter actLogReporter = ActLogReporter.getInstance();
		CopyOnWriteArraySet<LogReporter> reporters = LogFileManager.getInstance().reporters;
		if (reporters != null) {
			reporters.add(actLogReporter);
		}
	}

	public static String drainBatchJson() {
		JSONArray jsonArray = new JSONArray();
		if (pendingEvents.size() > 0) {
			for (Map.Entry<String, Long> entry : pendingEvents.entrySet()) {
				// Split at the first "=", so a page id may contain "="; keys without one are
				// skipped but still cleared below.
				int divIndex = entry.getKey().indexOf("=");
				if (divIndex < 0) {
					continue;
				}
				try {
					int action = Integer.valueOf(entry.getKey().substring(0, divIndex));
					String page = entry.getKey().substring(divIndex + 1);
					Long count = entry.getValue();
					JSONObject object = ActionStatistic.buildCountEvent(action, page, count, null);
					if (object != null) {
						jsonArray.put(object);
					}
				} catch (NumberFormatException e) {
					ErrorReporter.report("com/brirevel/kb/common/util/SyncStatisticUtil", "buildBatchEvent", e);
					e.printStackTrace();
				}
			}

			pendingEvents.clear();
		}
		return jsonArray.toString();
	}

	public static String logEvent(int actionId, String pageId) {
		if (!logEnabled) {
			return "";
		}
		// Only ids up to 300000 are counted: logEvent(12, "main") stores "12=main" → 1, and the
		// final drain returns a one-element array and empties the map.
		if (actionId <= 300000) {
			String key = actionId + "=" + pageId;
			if (pendingEvents.containsKey(key)) {
				long curCount = pendingEvents.get(key);
				pendingEvents.put(key, curCount + 1);
			} else {
				pendingEvents.put(key, 1L);
			}
			if (pendingEvents.size() >= 100) {
				return drainBatchJson();
			}
		}
		return drainBatchJson();
	}
}
