package emojidata;

import java.util.Collections;
import java.util.List;

/**
 * Emojis forbidden when no country entry of the forbidden-emoji config matches: none, so only the
 * entries of the emoji/forbiddenEmojis.json asset apply.
 */
public final class DefaultEmojiList {
    public static final List<String> EMOJIS = Collections.emptyList();

    private DefaultEmojiList() {
    }
}
