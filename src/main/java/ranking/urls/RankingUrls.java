package ranking.urls;

import app.ApiConfig;

import strings.PathJoiner;

import text.StringUtils;

/**
 * The first three URLs end in '?' because loadPage appends its query string directly; the last two
 * have no trailing '?'. Each is built from ApiConfig when asked for, so a changed server address
 * (ApiConfig.reload) is used at once.
 */
public final class RankingUrls {
    public static String fullRankingUrl() {
        return PathJoiner.join(new StringBuilder(), ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getTopList?");
    }

    public static String riseRankUrl() {
        return StringUtils.concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getRiseRankNew?");
    }

    public static String newListUrl() {
        return StringUtils.concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getNewList?");
    }

    public static String tagSourceUrl() {
        return StringUtils.concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/getTagSource");
    }

    public static String voteUrl() {
        return StringUtils.concat(ApiConfig.ApiUrls.rankingBaseUrl, "ranking/emojiGame/vote");
    }
}
