/*
 * Keeps a lazily created singleton that stores ranking records through RankingRecordStore and a
 * set of marked keys in the "dic_ranking_shard_file" preferences. Marks are held on disk as one
 * pipe-separated string: loadMarks parses it into markedKeys, and setMarked and
 * resetIfVersionChanged change the set before saveMarks writes it back. setMarked reloads before
 * changing anything, so it works on the stored state rather than on stale memory. Marking also
 * updates EmojiLikeManager and, for records whose id is not "-1", sends a vote request whose reply
 * goes to a no-op callback.
 */
package app.ranking;

import android.os.Build;

import app.AppConfigHolder;
import app.AppHolder;
import app.prefs.process.PrefUtils;
import app.util.TaskExecutor;

import com.brirevel.kb.ranking.model.DicRankingData;

import globals.AppGlobals;

import helpers.RequestCodeMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import network.RequestCallback;
import network.UrlRequest;

import preference.DPreferenceWriter;
import app.prefs.PrefStore;

import ranking.urls.RankingUrls;

import report.ErrorReporter;

import text.NameBuilder;

import text.StringUtils;

public final class DicRankingManager extends BaseRankingManager {
    public static DicRankingManager instance;
    /**
     * Within this class only resetIfVersionChanged touches it, clearing it and saving it as an
     * empty record list.
     */
    public final LinkedList<DicRankingData> rankingList = new LinkedList<>();
    /**
     * Marked ids as strings; loadMarks replaces this set with a new one when the stored string is
     * non-empty.
     */
    public HashSet markedKeys = new HashSet();

    public DicRankingManager() {
        context = AppGlobals.context;
        callback = new EmptyCallback();
    }

    public static DicRankingManager getInstance() {
        if (instance == null) {
            instance = new DicRankingManager();
        }
        return instance;
    }

    /**
     * Builds a new list with data at the head followed by every stored record, so the newest
     * record comes first; duplicates are not filtered.
     */
    public void addRecord(DicRankingData data) {
        LinkedList<DicRankingData> list = new LinkedList<>();
        list.addFirst(data);
        LinkedList<DicRankingData> old = RankingRecordStore.load(context);
        if (old != null) {
            list.addAll(old);
        }
        RankingRecordStore.save(context, list);
    }

    /**
     * Does nothing when no record list is stored; otherwise removes the first element equal to
     * data and writes the list back.
     */
    public void removeRecord(DicRankingData data) {
        LinkedList<DicRankingData> list = RankingRecordStore.load(context);
        if (list != null) {
            list.remove(data);
            RankingRecordStore.save(context, list);
        }
    }

    /**
     * Reloads marks first, then sets each item's flag from whether its id or guid is in the set,
     * so items not found are reset to unmarked.
     */
    public void applyMarks(ArrayList list) {
        loadMarks();
        for (int i = 0; i < list.size(); i++) {
            DicRankingData data = (DicRankingData) list.get(i);
            data.mIsMarked = markedKeys.contains(data.mId) || markedKeys.contains(data.mGuid);
        }
    }

    /**
     * Never returns null: a missing store yields a fresh empty list.
     */
    public LinkedList getRecords() {
        LinkedList list = RankingRecordStore.load(context);
        return list == null ? new LinkedList() : list;
    }

    /**
     * Returns true only when the stored version was non-zero, in which case the marks and stored
     * records are also wiped.
     */
    public boolean resetIfVersionChanged() {
        boolean cleared = false;
        // A non-zero stored emoji version is reset to 0 and the marks are dropped
        if (PrefUtils.getInt(0, AppGlobals.context, "dic_ranking_shard_file", "key_emoji_version") != 0) {
            // The main process writes through PrefStore directly; other processes go through
            // DPreferenceWriter, whose failures are reported and swallowed so the wipe below still
            // happens.
            if (AppHolder.isMainProcess) {
                PrefStore editor = PrefUtils.getStore("dic_ranking_shard_file");
                if (editor != null) {
                    editor.putInt(0, "key_emoji_version");
                }
            } else {
                try {
                    DPreferenceWriter.setPrefInt(0, context, "dic_ranking_shard_file", "key_emoji_version");
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/dpreference/DPreference", "setPrefInt", e);
                }
            }
            cleared = true;
        }
        if (cleared) {
            markedKeys.clear();
            saveMarks();
            rankingList.clear();
            RankingRecordStore.save(context, rankingList);
        }
        return cleared;
    }

    /**
     * Example: a stored "a||b" splits into "a", "" and "b"; the empty piece is skipped, giving {a,
     * b}. An empty stored string leaves the set cleared.
     */
    public void loadMarks() {
        markedKeys.clear();
        String saved = PrefUtils.getString(context, "dic_ranking_shard_file", "key_emoji_list", "");
        HashSet set = null;
        if (saved.length() > 0) {
            String[] parts = saved.split("\\|");
            set = new HashSet();
            for (String part : parts) {
                if (part.length() > 0) {
                    set.add(part);
                }
            }
        }
        if (set != null) {
            markedKeys = set;
        }
    }

    /**
     * Null input is ignored. The guid is added or removed as a String according to the item's
     * current mIsMarked, mirrored into EmojiLikeManager, and saved before any network call.
     */
    public void setMarked(DicRankingData data) {
        if (data != null) {
            loadMarks();
            if (data.mIsMarked) {
                markedKeys.add(String.valueOf(data.mGuid));
                EmojiLikeManager.getInstance().addLiked(data);
            } else {
                markedKeys.remove(String.valueOf(data.mGuid));
                EmojiLikeManager.getInstance().removeLiked(data);
            }
            saveMarks();
            // The URL becomes the vote endpoint with vote_param set to the id and vote set to 1
            // when marked or -1 when unmarked, then app_version, with the SDK level and the device
            // part appended through RequestCodeMapper.appendToString.
            if (!data.mId.equals("-1")) {
                StringBuilder sb = new StringBuilder();
                sb.append(RankingUrls.voteUrl()).append("?vote_param=").append(data.mId).append("&vote=");
                String url = RequestCodeMapper.appendToString(sb.append(data.mIsMarked ? 1 : -1)
                        .append("&app_version=").append(AppConfigHolder.versionCode)
                        .append("&system_version="), Build.VERSION.SDK_INT, "&device=android");
                TaskExecutor.execute(new UrlRequest(url, callback), false);
            }
        }
    }

    /**
     * Keys are joined through NameBuilder and StringUtils.withSeparator with "|" after each step,
     * in HashSet order rather than insertion order; an empty or null set stores the empty string,
     * which loadMarks reads back as no marks.
     */
    public void saveMarks() {
        String out = "";
        if (markedKeys != null && !markedKeys.isEmpty()) {
            for (Object key : markedKeys.toArray()) {
                out = StringUtils.withSeparator(NameBuilder.of(out).append(key.toString()).toString(), "|");
            }
        }
        PrefUtils.putString(context, "dic_ranking_shard_file", "key_emoji_list", out);
    }

    /**
     * Both methods are no-ops, so vote responses are discarded.
     */
    public static final class EmptyCallback implements RequestCallback {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(String result) {
        }
    }
}
