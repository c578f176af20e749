package com.minovik.business

import android.text.TextUtils
import android.util.Base64
import com.brirevel.kb.annotations.NoProguard
import com.brirevel.kb.util.DebugConfig
import app.browser.RemoteConfigStore
import java.util.Objects
import app.App
import app.prefs.process.PrefUtils

object PullUpRecorder {
    private val TAG = String(Base64.decode("UHVsbFVwUmVjb3JkZXI=\n", 0))
    val KEY_CONFIG = String(Base64.decode("cHVsbF91cF9zdHJhdGVneV9zd2l0Y2g=\n", 0))
    val KEY_SECONDARY = String(Base64.decode("cHVsbF91cF9yZXNldF9zd2l0Y2g=\n", 0))

    @NoProguard
    data class BlockStrategyBean(val duration: Int, val maxCount: Int)

    @NoProguard
    data class BlockConfigBean(
        val switch: String,
        val pkgs: List<String>,
        val strategies: List<BlockStrategyBean>);

    var ready = false
    var lastValue = ""
    var enabled = false
    var blockedPkgs: List<String> = emptyList()
    var strategies: List<BlockStrategyBean> = emptyList()

    init {
        loadConfig()
    }

    /** Times (ms) the keyboard came up on a store search box in a listed app, oldest first. */
    private val pullUps = ArrayList<Long>()

    /**
     * The keyboard came up on a store search box in packageName. In a listed app, while the switch
     * is on, the pull-up is noted; the store panel is blocked there when more than some
     * strategy's maxCount pull-ups fall within its last duration seconds. The answer is also kept under
     * key_gp_sug_block_by_pull_frequency, which the daily-active report carries.
     */
    @JvmStatic
    fun recordPullUp(packageName: String?): Boolean {
        val raw = RemoteConfigStore.getString(KEY_CONFIG) ?: ""
        if (!ready || raw != lastValue) {
            lastValue = raw
            loadConfig()
            ready = true
        }
        var blocked = false
        if (enabled && packageName != null && blockedPkgs.contains(packageName)) {
            val now = System.currentTimeMillis()
            pullUps.add(now)
            val longest = strategies.maxOfOrNull { it.duration } ?: 0
            pullUps.removeAll { now - it >= longest * 1000L }
            blocked = strategies.any { s -> s.maxCount > 0 && pullUps.count { now - it < s.duration * 1000L } > s.maxCount }
        }
        PrefUtils.putBoolean(App.getInstance(), "key_gp_sug_block_by_pull_frequency", blocked)
        return blocked
    }

    /**
     * Runs from init and again when the stored config changed (recordPullUp compares lastValue).
     */
    private fun loadConfig() {
        val cfg = RemoteConfigStore.getObject(BlockConfigBean::class.java, KEY_CONFIG)
        if (DebugConfig.DEBUG) {
            // the trace of the loaded config is built but not printed
            TAG + String(Base64.decode("dXBkYXRlQmxvY2tTdHJhdGVneSA6IA==\n", 0)) + Objects.toString(cfg)
        }
        // Enabled only on an exact match of the switch value; a missing config or switch leaves it
        // false.
        enabled = TextUtils.equals(cfg?.switch, String(Base64.decode("b24=\n", 0)))
        // A missing config gives empty lists rather than null.
        blockedPkgs = cfg?.pkgs ?: emptyList()
        strategies = cfg?.strategies ?: emptyList()
    }

}
