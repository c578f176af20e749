package com.minenia.global.android.network;

/** Set on debug builds: the network layer then logs what it sends. */
public final class NetworkDebug {
    public static volatile boolean enabled;

    private NetworkDebug() {
    }
}
