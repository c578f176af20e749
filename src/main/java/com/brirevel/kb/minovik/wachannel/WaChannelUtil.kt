package com.brirevel.kb.minovik.wachannel

import app.SwitchConfigs

object WaChannelUtil {
    /** The server switch that turns the WhatsApp channel bubble on. */
    @JvmStatic
    fun isEnabled(): Boolean = SwitchConfigs.getBooleanValue("key_wa_channel_bubble_switch", false)
}
