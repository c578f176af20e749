/*
 * Builds a mutable, insertion-ordered set of four preference key strings at construction; equals
 * and hashCode use only that set, so unmodified instances are equal.
 */
package app.notify

import java.util.LinkedHashSet

class NotifyKeys {
    /**
     * Callers may add or remove keys, which changes equality and hash.
     */
    val keys: MutableSet<String> = LinkedHashSet()

    init {
        keys.add("key_keyboard_music_enable_switch")
        keys.add("key_keyboard_music_volume")
        keys.add("key_keyboard_default_theme_music_enable_switch")
        keys.add("key_keyboard_default_theme_music_volume")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyKeys) return false
        if (keys != other.keys) return false
        return true
    }

    override fun hashCode(): Int {
        return keys.hashCode()
    }

    override fun toString(): String {
        return "NotifyKeysMMKV(keys=$keys)"
    }
}
