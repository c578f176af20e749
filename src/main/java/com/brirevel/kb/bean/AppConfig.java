package com.brirevel.kb.bean;

/**
 * The app's stored configuration (pref "app_config", parsed with Gson by AppConfigHolder.loadAppConfig):
 * the sampling rate of logged events in percent and the log size limits.
 */
public class AppConfig {

    private int logRate;
    private int logMaxOtherSize;
    private int logSingleFileSize;

    public int getLogRate() {
        return logRate;
    }

    public int getLogMaxOtherSize() {
        return logMaxOtherSize;
    }

    public int getLogSingleFileSize() {
        return logSingleFileSize;
    }
}
