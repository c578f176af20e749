package com.brirevel.kb.common.statistic;

import java.io.File;

import app.App;

/**
 * Makes sure the directory the statistic files are written to (the app's files directory) is
 * there before StatisticService appends to or moves them.
 */
final class FileChecker {
    private FileChecker() {
    }

    static void check() {
        App app = App.getInstance();
        if (app == null) {
            return;
        }
        File dir = app.getFileStreamPath(ActionStatistic.actionFileName).getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
