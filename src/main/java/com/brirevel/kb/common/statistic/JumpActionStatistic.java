/*
 * Times a named action from startAction to finishAction and reports the duration in tenths of a
 * second. The report also says whether this was the first completion of that key. That flag comes
 * from a per-key counter kept in process-specific preferences (main or skin), which finishAction
 * reads and then increments.
 */
package com.brirevel.kb.common.statistic;

import android.text.TextUtils;

import app.App;
import app.prefs.process.CountPrefs;
import app.prefs.process.DasPrefs;
import app.prefs.process.SkinProcessPrefs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 跳转Activity打点统计
 */

public final class JumpActionStatistic {
    public @interface ActionKey {}

    /**
     * Start time in milliseconds per action key; finishAction removes the entry, so a finish
     * without a start reports nothing.
     */
    public final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public boolean isFirstTime;

    public static final class InstanceHolder {
        /**
         * The single instance is created when InstanceHolder is first accessed.
         */
        public static final JumpActionStatistic INSTANCE = new JumpActionStatistic();
    }

    public final void startAction(@ActionKey String actionKey) {
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        if (startTimes == null) {
            return;
        }
        startTimes.put(actionKey, System.currentTimeMillis());
    }

    public final void finishAction(@ActionKey String actionKey) {
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        if (startTimes == null) {
            return;
        }
        Long startTime = startTimes.remove(actionKey);
        if (startTime == null) {
            return;
        }
        // Integer division truncates: 1234 ms elapsed gives 12.
        long during = (System.currentTimeMillis() - startTime) / 100;
        boolean firstTime = false;
        // In any process other than main or skin, no counter is touched and firstTime stays false.
        if (App.getInstance().isMainProcess()) {
            int loadCount = CountPrefs.getInt(App.getInstance(), 0, actionKey);
            isFirstTime = firstTime = (loadCount == 0);
            CountPrefs.putInt(App.getInstance(), ++loadCount, actionKey);
        } else if (App.getInstance().isSkinProcess()) {
            int firstCount = SkinProcessPrefs.getSkinInt(App.getInstance(), 0, actionKey);
            this.isFirstTime = firstTime = (firstCount == 0);
            App application = App.getInstance();
            SkinProcessPrefs.checkSkinProcess(application);
            DasPrefs.putInt(++firstCount, application, SkinProcessPrefs.skinTag, actionKey);
        }
        // The reported value has the form key|tenths|1 or 0, for example "key|12|1" on the first
        // completion.
        StringBuilder value = new StringBuilder();
        value.append(actionKey).append("|");
        value.append(during).append("|");
        value.append(firstTime ? 1 : 0);
        StatisticHelper.report(200680, value.toString());
    }
}
