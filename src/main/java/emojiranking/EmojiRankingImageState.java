package emojiranking;

/** Whether the emoji ranking picture was downloaded (pref key_emoji_ranking_img_download_succ). */
public final class EmojiRankingImageState {
    private static final EmojiRankingImageState INSTANCE = new EmojiRankingImageState();

    public Boolean imageDownloaded;

    private EmojiRankingImageState() {
    }

    public static EmojiRankingImageState getInstance() {
        return INSTANCE;
    }
}
