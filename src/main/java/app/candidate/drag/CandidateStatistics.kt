/*
 * Maps a toolbar menu item to a type label and sends a show or click statistic event. Each event
 * carries that label and the caller's position string. reportShow and reportClick test the same
 * classes in the same order, so the first match decides the label. Items of any other class send
 * nothing.
 */
package app.candidate.drag

import app.candidate.menu.ClipboardMenuItem
import app.candidate.menu.FontMenuItem
import app.candidate.menu.LanguageMenuItem
import app.candidate.menu.SearchMenuItem
import app.candidate.menu.SettingsMenuItem
import app.candidate.menu.TextEndMenuItem
import app.candidate.menu.ThemeMenuItem
import app.candidate.menu.ToolbarMenuItem
import app.candidate.menu.TranslateMenuItem
import app.candidate.menu.VoiceItem
import com.brirevel.kb.common.statistic.StatisticEvent

object CandidateStatistics {
    /**
     * The from string becomes the event's position field. An item that is an instance of more than
     * one listed class gets the label of the earliest check.
     */
    @JvmStatic
    fun reportShow(item: ToolbarMenuItem, from: String) {
        if (item is ThemeMenuItem) {
            sendShowLog(from, "theme")
        } else if (item is FontMenuItem) {
            sendShowLog(from, "font")
        } else if (item is ClipboardMenuItem) {
            sendShowLog(from, "clipboard")
        } else if (item is TextEndMenuItem) {
            // TextEndMenuItem is reported as text_edit.
            sendShowLog(from, "text_edit")
        } else if (item is TranslateMenuItem) {
            sendShowLog(from, "translate")
        } else if (item is LanguageMenuItem) {
            sendShowLog(from, "language")
        } else if (item is VoiceItem) {
            sendShowLog(from, "voice")
        } else if (item is SearchMenuItem) {
            sendShowLog(from, "search")
        } else if (item is SettingsMenuItem) {
            // SettingsMenuItem is reported as setting, in the singular.
            sendShowLog(from, "setting")
        }
    }

    /**
     * This uses the same class-to-label mapping as reportShow, but the event goes through
     * sendClickLog instead.
     */
    @JvmStatic
    fun reportClick(item: ToolbarMenuItem, from: String) {
        if (item is ThemeMenuItem) {
            sendClickLog(from, "theme")
        } else if (item is FontMenuItem) {
            sendClickLog(from, "font")
        } else if (item is ClipboardMenuItem) {
            sendClickLog(from, "clipboard")
        } else if (item is TextEndMenuItem) {
            sendClickLog(from, "text_edit")
        } else if (item is TranslateMenuItem) {
            sendClickLog(from, "translate")
        } else if (item is LanguageMenuItem) {
            sendClickLog(from, "language")
        } else if (item is VoiceItem) {
            sendClickLog(from, "voice")
        } else if (item is SearchMenuItem) {
            sendClickLog(from, "search")
        } else if (item is SettingsMenuItem) {
            sendClickLog(from, "setting")
        }
    }

    /**
     * Each call builds a fresh event with id 201435 and sends it at once; nothing is kept in this
     * object.
     */
    @JvmStatic
    fun sendShowLog(position: String, type: String) {
        val event = StatisticEvent(
            201435
        )
        event.put(type, "type")
        event.put(position, "position")
        event.send()
    }

    @JvmStatic
    fun sendClickLog(position: String, type: String) {
        // Click events differ from show events only in their id, 201436, and carry the same two
        // fields.
        val event = StatisticEvent(
            201436
        )
        event.put(type, "type")
        event.put(position, "position")
        event.send()
    }
}
