package ranking.urls;

import app.ApiConfig;

import strings.PathJoiner;

import text.StringUtils2;

/**
 * The first three URLs end in '?' because loadPage appends its query string directly; the last two
 * have no trailing '?'.
 */
public final class RankingUrls {
    public static final String fullRankingUrl = PathJoiner
            .join(new StringBuilder(), ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getTopList?");
    public static final String riseRankUrl = StringUtils2
            .concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getRiseRankNew?");
    public static final String newListUrl = StringUtils2
            .concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getNewList?");
    public static final String tagSourceUrl = StringUtils2
            .concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getTagSource");
    public static final String voteUrl = StringUtils2
            .concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/vote");
}
