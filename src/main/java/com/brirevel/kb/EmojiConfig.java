package com.brirevel.kb;

import com.brirevel.kb.annotations.NoProguard;

import java.util.List;

/**
 * One entry of the forbidden-emoji config (cloud switch "forbidden_emoji_config" or the asset
 * emoji/forbiddenEmojis.json): the emojis hidden for users in the listed countries.
 */
@NoProguard
public class EmojiConfig {
    private List<String> country;
    private List<String> emoji;

    public List<String> getCountry() {
        return country;
    }

    public List<String> getEmoji() {
        return emoji;
    }
}
