/*
 * Appends one ranking item to a JSON array kept under "key_notify" in the
 * "ranking_emoji_local_word_newver_pref" preferences, reading and rewriting the whole array on
 * each call.
 */
package app.ranking;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.process.PrefUtils;

import com.google.gson.Gson;
import com.brirevel.kb.ranking.model.DicRankingData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RankingNotifyStore {
    public static void appendNotifyEntry(@NonNull Context context, @NonNull DicRankingData data) {
        String stored = PrefUtils.getString(context, "ranking_emoji_local_word_newver_pref", "key_notify", "");
        ArrayList list;
        // An unreadable stored array is discarded, so the rewritten array then holds only the new
        // item.
        if (stored != null && !stored.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(stored);
                int count = jsonArray.length();
                list = new ArrayList<>();
                Gson gson = new Gson();
                for (int n = 0; n < count; n++) {
                    JSONObject j = (JSONObject) jsonArray.get(n);
                    DicRankingData r = gson.fromJson(j.toString(), DicRankingData.class);
                    list.add(r);
                }
            } catch (Throwable t) {
                list = new ArrayList();
            }
        } else {
            list = new ArrayList();
        }
        // There is no duplicate check: appending the same item twice stores it twice.
        list.add(data);
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        for (Object o : list) {
            DicRankingData r = (DicRankingData) o;
            // Items that fail to convert are skipped without a report.
            try {
                JSONObject j = new JSONObject(gson.toJson(r));
                jsonArray.put(j);
            } catch (Exception e) {
                e.toString();
            }
        }
        // If every item failed to convert, the empty string is stored instead of "[]", matching
        // the empty check used when reading.
        stored = jsonArray.length() != 0 ? jsonArray.toString() : "";
        PrefUtils.putString(context, "ranking_emoji_local_word_newver_pref", "key_notify", stored);
    }
}
