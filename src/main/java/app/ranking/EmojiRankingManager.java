package app.ranking;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

import prefs.MultiProcessPrefs;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.common.redpoint.RedPointManager;
import emoji.history.DiskCache;
import globals.AppGlobals;

/**
 * State of the emoji ranking campaign: its time window, tab name and image, and whether the
 * ranking tab and the crown on the candidate bar still carry a red point. Flags are read from
 * the main-process prefs on first use and cached.
 */
public final class EmojiRankingManager {
    private static final EmojiRankingManager sInstance = new EmojiRankingManager();

    public Boolean rankingUpdated;
    public Boolean showRedPoint;
    public Long redPointShowTime;
    public boolean redPointReady;

    public static EmojiRankingManager getInstance() {
        return sInstance;
    }

    public static boolean isEnabled() {
        return DiskCache.isRankingSwitchOn();
    }

    public long getStartTime() {
        return PrefUtils.getLong(0L, AppGlobals.context, "key_emoji_ranking_start_time");
    }

    public long getEndTime() {
        return PrefUtils.getLong(0L, AppGlobals.context, "key_emoji_ranking_end_time");
    }

    public String getTabName() {
        return PrefUtils.getString(AppGlobals.context, null, "key_emoji_ranking_tab_name", "");
    }

    public String getImagePath() {
        return new File(AppGlobals.context.getFilesDir(), "emoji_ranking/ranking_image").getAbsolutePath();
    }

    /** The ranked emojis of the current campaign, best first; empty when none is stored. */
    public JSONArray getRankingEmojis() {
        try {
            return new JSONArray(PrefUtils.getString(AppGlobals.context, null, "key_emoji_ranking_list", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The ranking tab carries a red point while ranking is on, updated and not yet seen. */
    public boolean shouldShowRedPoint() {
        Context context = AppGlobals.context;
        if (!isEnabled()) {
            return false;
        }
        if (rankingUpdated == null) {
            rankingUpdated = MultiProcessPrefs.getBoolean(context, "key_emoji_ranking_updated", false);
        }
        if (showRedPoint == null) {
            showRedPoint = MultiProcessPrefs.getBoolean(context, "key_emoji_ranking_show_red_point", false);
        }
        return rankingUpdated && showRedPoint;
    }

    /** Hiding clears the emoji entry's ranking red point. */
    public static void setTabRedPointVisible(boolean visible) {
        if (!visible) {
            RedPointManager.instance.clearRedPoint(AppGlobals.context, "key_emoji");
        }
    }

    public static void setCrownRedPointVisible(boolean visible) {
        if (!visible) {
            RedPointManager.instance.clearRedPoint(AppGlobals.context, "subcandidate_emoji_ranking_crown");
        }
    }
}
