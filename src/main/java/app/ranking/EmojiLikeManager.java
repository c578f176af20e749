/*
 * Keeps the liked ranking items as a JSON array under "emoji_liked" in the PrefKeys preference
 * file, through a lazily created singleton. Each public operation reloads the list with load,
 * changes it, then writes it with save, so the in-memory list is only a cache of the stored array.
 * Adding or removing an item broadcasts its text and reading to the main-process receiver with
 * type "1" or "2". Adding keeps at most 200 entries and broadcasts a delete action for the entry
 * it drops.
 */
package app.ranking;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppConfigHolder;
import app.prefs.process.PrefUtils;

import com.google.gson.Gson;
import com.brirevel.kb.ranking.model.DicRankingData;

import globals.AppGlobals;

import keys.PrefKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import report.ErrorReporter;

public final class EmojiLikeManager {
    public static EmojiLikeManager instance;
    public static final String prefFileName = PrefKeys.prefFileName;
    public final String prefKey;
    public ArrayList likedList = null;

    public EmojiLikeManager() {
        prefKey = "emoji_liked";
    }

    /**
     * Explicit broadcast to MainProcessReceiver in the app package; it is sent only when the item,
     * its candidate and its stroke are all non-null, otherwise nothing happens.
     */
    public static void broadcastUpdate(DicRankingData item, String action) {
        Intent intent = new Intent();
        intent.setPackage(AppGlobals.context.getPackageName());
        intent.setAction("com.brirevel.kb.commom.KeyboardGlobalReceiver.main");
        intent.setComponent(new ComponentName(AppConfigHolder.getApplication().getPackageName(), "com.brirevel.kb.commom.MainProcessReceiver"));
        if (item != null) {
            String candidate = item.mCandidate;
            if (candidate != null && item.mStroke != null) {
                intent.putExtra("params_text", candidate);
                intent.putExtra("params_reading", item.mStroke);
                intent.putExtra("type", action);
                AppGlobals.context.sendBroadcast(intent);
            }
        }
    }

    public static EmojiLikeManager getInstance() {
        if (instance == null) {
            instance = new EmojiLikeManager();
        }
        return instance;
    }

    /**
     * Removes the first entry equal to data; the broadcast and save happen even if nothing was
     * removed.
     */
    public void removeLiked(DicRankingData data) {
        load();
        likedList.remove(data);
        broadcastUpdate(data, "2");
        save();
    }

    /**
     * Always re-reads storage; the returned list is the cached field itself.
     */
    public ArrayList getList() {
        load();
        return likedList;
    }

    /**
     * An item already present (by equals) is replaced in place and keeps its position, while a new
     * one goes to the front. Example: with 200 stored and a new item added, the size becomes 201
     * and the entry at index 200, the last one, is removed.
     */
    public void addLiked(DicRankingData data) {
        load();
        if (likedList.contains(data)) {
            ArrayList list = likedList;
            list.set(list.indexOf(data), data);
        } else {
            likedList.add(0, data);
        }
        if (likedList.size() > 200) {
            DicRankingData removed = (DicRankingData) likedList.remove(200);
            String id = removed.mId;
            String candidate = removed.mCandidate;
            Intent intent = new Intent();
            intent.setPackage(AppGlobals.context.getPackageName());
            intent.setAction("preff.action.delete.word");
            Bundle args = new Bundle();
            // The delete broadcast is skipped when the dropped entry lacks an id or candidate, but
            // the entry is still removed from the list.
            if (id != null && !id.equals("") && candidate != null && !candidate.equals("")) {
                args.putString("mId", id);
                args.putString("candidate", candidate);
                intent.putExtras(args);
                AppGlobals.context.sendBroadcast(intent);
            }
        }
        broadcastUpdate(data, "1");
        save();
    }

    /**
     * A missing or empty string, or any parse failure, including an array element that is not an
     * object, leaves an empty list rather than null, so callers can use likedList right after
     * load.
     */
    public void load() {
        String json = PrefUtils.getString(AppGlobals.context, prefFileName, prefKey, "");
        if (TextUtils.isEmpty(json)) {
            likedList = new ArrayList();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int n = jsonArray.length();
            ArrayList list = new ArrayList(n);
            Gson gson = new Gson();
            for (int i = 0; i < n; i++) {
                JSONObject jo = (JSONObject) jsonArray.get(i);
                DicRankingData data = gson.fromJson(jo.toString(), DicRankingData.class);
                list.add(data);
            }
            likedList = list;
        } catch (Throwable t) {
            ErrorReporter.report("com/brirevel/kb/ranking/model/AbstractLikeDicDataManager", "load", t);
            likedList = new ArrayList();
        }
    }

    /**
     * Does nothing before the first load. Items that fail to convert are reported and left out, so
     * one bad entry does not stop the rest from being stored.
     */
    public void save() {
        if (likedList != null) {
            JSONArray jsonArray = new JSONArray();
            int n = likedList.size();
            Gson gson = new Gson();
            for (int i = 0; i < n; i++) {
                DicRankingData data = (DicRankingData) likedList.get(i);
                try {
                    JSONObject jo = new JSONObject(gson.toJson(data));
                    jsonArray.put(jo);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/ranking/model/AbstractLikeDicDataManager", "save", e);
                    e.toString();
                }
            }
            String json = jsonArray.toString();
            PrefUtils.putString(AppGlobals.context, prefFileName, prefKey, json);
        }
    }
}
