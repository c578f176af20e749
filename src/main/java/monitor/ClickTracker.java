package monitor;

import android.content.res.Resources;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the user's behaviour: each clicked view (by its id name) and each statistic event id,
 * so the behaviour log can later write out what was done.
 */
public final class ClickTracker {
	public static final Counter statisticCounter = new Counter();

	private ClickTracker() {
	}

	public static final class Counter {
		public final Map<String, Integer> counts = new LinkedHashMap<>();

		public synchronized void add(String name) {
			Integer old = counts.get(name);
			counts.put(name, old == null ? 1 : old + 1);
		}

		public synchronized int count() {
			return counts.size();
		}
	}

	public static void track(View view) {
		if (view == null) {
			return;
		}
		String name;
		try {
			name = view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			name = String.valueOf(view.getId());
		}
		statisticCounter.add(view.getClass().getSimpleName() + ":" + name);
	}

	public static void trackClick(View view) {
		track(view);
	}

	public static void onViewClicked(View view) {
		track(view);
	}

	public static void track(int event, String data) {
		statisticCounter.add(String.valueOf(event));
	}
}
