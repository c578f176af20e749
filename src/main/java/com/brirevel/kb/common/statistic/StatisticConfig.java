/*
 * Holds the settings for the statistics uploader in final fields, passed either straight to the
 * constructor or gathered through the mutable Builder and fixed by build(). A missing executor is
 * replaced in the constructor, so every built config has one. Builder setters return void and
 * cannot be chained, and unset Builder fields reach the config as null, or as false for enabled.
 */
package com.brirevel.kb.common.statistic;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StatisticConfig {
    public final String appKey;
    public final String package_name;
    public final String channel;
    public final String appVersion;
    public final String deviceId;
    public final String serverUrl;
    public final String secondaryServerUrl;
    /**
     * Whether uploading is on; within Builder only disable() writes it, and only to false, so it
     * stays false unless the public field is assigned directly.
     */
    public final boolean enabled;
    public final Executor executor;
    public final String pasta_token;
    /**
     * Filled from the constructor's last argument, which is named latinUrl there and in the
     * Builder.
     */
    public final String channelId;

    public StatisticConfig(String appKey, String packageName, String channel, String appVer,
                            String deviceId, String serverUrl, String secondaryServerUrl, boolean enabled, Executor executor, String pasta_token,String latinUrl) {
        this.appKey = appKey;
        this.package_name = packageName;
        this.channel = channel;
        this.appVersion = appVer;
        this.deviceId = deviceId;
        this.serverUrl = serverUrl;
        this.secondaryServerUrl = secondaryServerUrl;
        this.enabled = enabled;
        // A null executor gets its own new single-thread executor, so tasks for that config run
        // one at a time in submission order, and each such config starts a separate worker thread.
        this.executor = (executor == null ? Executors.newSingleThreadExecutor() : executor);
        this.pasta_token = pasta_token;
        this.channelId = latinUrl;
    }

    public static final class Builder {
        public String appKey;
        public String package_name;
        public String channel;
        public String appVersion;
        public String deviceId;
        public String serverUrl;
        public String secondaryServerUrl;
        public Executor executor;
        public boolean enabled;
        public String pasta_token;
        public String latinUrl;

        public final void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public final void setPackageName(String package_name) {
            this.package_name = package_name;
        }

        public final void setChannel(String channel) {
            this.channel = channel;
        }

        public final void setAppVersion(String appVerName) {
            this.appVersion = appVerName;
        }

        public final void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public final void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public final void setSecondaryServerUrl(String secondaryServerUrl) {
            this.secondaryServerUrl = secondaryServerUrl;
        }

        public final void disable() {
            this.enabled = false;
        }

        public final void setExecutor(Executor executor) {
            this.executor = executor;
        }

        public final void setPastaToken(String pasta_token) {
            this.pasta_token = pasta_token;
        }

        public final void setLatinUrl(String latinUrl) {
            this.latinUrl = latinUrl;
        }

        /**
         * The argument order must match the constructor's parameter list exactly; most parameters
         * are Strings, so a swap would still compile and silently put values in the wrong fields.
         */
        public final StatisticConfig build() {
            return new StatisticConfig(appKey, package_name, channel,
                    appVersion, deviceId, serverUrl, secondaryServerUrl, enabled, executor, pasta_token,latinUrl);
        }
    }
}
