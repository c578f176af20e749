package com.minovik.business;

import app.ApiConfig;

import java.util.Map;

/**
 * The suggestion module's server: URLs are built on its current base address, and debug requests
 * carry which server they were meant for.
 */
public final class SugServer {
    /** A base address set for the module's requests; null: the app's configured server. */
    public static String current;

    private SugServer() {
    }

    /** The full URL of [path] on the current server. */
    public static String buildUrl(String path) {
        String base = current != null ? current : ApiConfig.ApiUrls.rankingBaseUrl;
        if (base == null) {
            base = "";
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base + path;
    }

    /** Adds the debug parameters: the flag itself and the server the request was built for. */
    public static void appendParams(Map<String, String> params) {
        params.put("debug", "1");
        params.put("debug_host", String.valueOf(current != null ? current : ApiConfig.ApiUrls.rankingBaseUrl));
    }
}
