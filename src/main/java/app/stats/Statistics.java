package app.stats;

import app.AppHolder;

import com.brirevel.kb.common.statistic.ActionStatistic;

/**
 * Point events of the keyboard (e.g. the search ad request at keyboard start): each goes to the
 * action statistics file as event id with its data.
 */
public final class Statistics {
    private Statistics() {
    }

    public static void onEvent(int id, String data) {
        ActionStatistic.appendData(AppHolder.getApplication(), data, false, id);
    }
}
