package emojiguide;

/** State of the emoji ranking guide: whether it is to be shown (pref show_emoji_ranking_guide). */
public final class EmojiRankingGuide {
    private static final EmojiRankingGuide INSTANCE = new EmojiRankingGuide();

    public Boolean showGuide;

    private EmojiRankingGuide() {
    }

    public static EmojiRankingGuide getInstance() {
        return INSTANCE;
    }
}
