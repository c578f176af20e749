package app.ranking;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.ranking.model.DicRankingData;

import java.util.LinkedList;
import java.util.List;

import app.prefs.process.PrefUtils;

/** The user's own ranking records, kept as JSON in the ranking preference file. */
public final class RankingRecordStore {
    private static final String FILE = "dic_ranking_shard_file";
    private static final String KEY = "key_ranking_records";

    private RankingRecordStore() {
    }

    /** The stored records, or null when none were stored or they can't be read. */
    public static LinkedList<DicRankingData> load(Context context) {
        String json = PrefUtils.getString(context, FILE, KEY, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<LinkedList<DicRankingData>>() { }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void save(Context context, List<DicRankingData> list) {
        PrefUtils.putString(context, FILE, KEY, new Gson().toJson(list));
    }
}
