package com.minovik.entity

import app.browser.RemoteConfigStore

/** Remote switch for the new style of the Google Play suggestion panel; off unless the config turns it on. */
data class GpNewStyleSwitch(val enable: Boolean = false) {
    companion object {
        const val KEY = "gp_new_style_switch"

        @JvmStatic
        fun load(): GpNewStyleSwitch = RemoteConfigStore.getObject(GpNewStyleSwitch::class.java, KEY) ?: GpNewStyleSwitch()
    }
}
