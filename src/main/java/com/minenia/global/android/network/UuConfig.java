package com.minenia.global.android.network;

/** Whether the network's connection metrics are collected. */
public final class UuConfig {
    public static volatile boolean enabled;

    private UuConfig() {
    }
}
