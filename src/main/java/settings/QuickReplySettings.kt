@file:JvmName("QuickReplySettings")

package settings

import app.sound.SoundPreferences

/** The quick-reply switches, kept in the same settings store as the other keyboard switches. */
fun SoundPreferences.isQuickReplyAvailable(): Boolean = getBoolean("key_quick_reply_available", false)

fun SoundPreferences.isQuickReplyEnabled(): Boolean =
    isQuickReplyAvailable() && getBoolean("key_quick_reply_enabled", false)
