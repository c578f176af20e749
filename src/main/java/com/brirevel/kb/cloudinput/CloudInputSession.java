package com.brirevel.kb.cloudinput;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answers of the current cloud-input session by query, the queries from most to least recent,
 * and when the session started (0 when none).
 */
public final class CloudInputSession {
    public final HashMap<String, CloudInputBean> cache = new HashMap<>();
    public final ArrayList<String> recentQueries = new ArrayList<>();
    public long lastUpdateTime;
}
