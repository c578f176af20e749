package emoji.history;

import app.SwitchConfigs;

/**
 * Which optional pages the emoji panel shows: the TT emoji page for TikTok editors and the
 * liked/ranking pages when their cloud switches are on.
 */
public final class DiskCache {
    private DiskCache() {
    }

    public static boolean isTtScene() {
        return ClickTracker.isTtEmojiEnabled();
    }

    public static boolean isLikeEnabled() {
        return SwitchConfigs.getBooleanValue("emoji_like_switch", false);
    }

    public static boolean isRankingEnabled() {
        return isRankingSwitchOn();
    }

    public static boolean isRankingSwitchOn() {
        return SwitchConfigs.getBooleanValue("emoji_ranking_switch", false);
    }
}
