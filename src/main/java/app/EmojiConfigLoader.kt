/*
 * Reads emoji settings: a switch-config array of forbidden emoji entries, and a lookup that parses
 * JSON entries and returns the emoji list of the first entry whose country list contains the
 * detected country.
 */
package app

import app.util.CountryDetector
import com.google.gson.Gson
import com.brirevel.kb.EmojiConfig

object EmojiConfigLoader {

    @JvmField
    val forbiddenEmojiConfigs =
        SwitchConfigs.getObjectValue(Array<EmojiConfig>::class.java, "forbidden_emoji_config")

    @JvmStatic
    fun findEmojisByCountry(content: String): List<String> {
        val userCountry = CountryDetector.getCountry(AppConfigHolder.getApplication())
        val emojiConfigs = Gson().fromJson(content, Array<EmojiConfig>::class.java)

        // A null parse result is treated as no entries, giving the empty list.
        for (config in emojiConfigs.orEmpty()) {
            if (config.country.contains(userCountry)) {
                // A matching entry with no emoji list ends the search with the empty list, so
                // later entries are not checked.
                return config.emoji ?: break
            }
        }

        return emptyList()
    }
}
