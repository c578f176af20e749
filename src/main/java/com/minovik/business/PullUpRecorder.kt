package com.minovik.business

import android.text.TextUtils
import android.util.Base64
import com.brirevel.kb.annotations.NoProguard
import com.brirevel.kb.util.DebugConfig
import app.browser.RemoteConfigStore
import java.util.Objects

object PullUpRecorder {
    private val TAG = String(Base64.decode("UHVsbFVwUmVjb3JkZXI=\n", 0))
    private val KEY_CONFIG = String(Base64.decode("cHVsbF91cF9zdHJhdGVneV9zd2l0Y2g=\n", 0))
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

    /**
     * Runs only from init, so the config is read once, when the object is first used.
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
