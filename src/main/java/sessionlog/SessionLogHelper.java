package sessionlog;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.feedback.SuggestedWords;

/**
 * Log of the current typing session: each committed word with its touch points and the
 * suggestions shown for it, the candidate-bar actions taken and words entered by other panels.
 * After a cursor/clipboard edit (the pickup flag) the next entry is marked as edited text.
 */
public final class SessionLogHelper {
    /** Entries kept; older ones are dropped first. */
    public static final int MAX_ENTRIES = 200;

    private static final SessionLogHelper INSTANCE = new SessionLogHelper();

    /** The session so far, oldest first. */
    public final ArrayList<JSONObject> entries = new ArrayList<>();
    private boolean pickupFlag;

    public static SessionLogHelper getInstance() {
        return INSTANCE;
    }

    /** Words of the shown suggestions joined by "," (empty without any). */
    public static String describeSuggestions(SuggestedWords words) {
        if (words == null || words.suggestedWordInfoList == null) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (SuggestedWords.SuggestedWordInfo info : words.suggestedWordInfoList) {
            if (info != null && info.word != null) {
                list.add(info.word.toString());
            }
        }
        return TextUtils.join(",", list);
    }

    /** The next entry follows a cursor or clipboard edit of the text. */
    public synchronized void enablePickupFlag() {
        pickupFlag = true;
    }

    public synchronized void logWord(String typedWord, int[] xCoordinates, int[] yCoordinates, int start, int end,
                                     String suggestions, int[] touchCoordinates, String[] extras) {
        JSONObject entry = newEntry("word");
        try {
            entry.put("text", typedWord);
            entry.put("x", toJson(xCoordinates));
            entry.put("y", toJson(yCoordinates));
            entry.put("start", start);
            entry.put("end", end);
            entry.put("suggestions", suggestions);
            entry.put("touch", toJson(touchCoordinates));
            JSONArray extraArray = new JSONArray();
            if (extras != null) {
                for (String extra : extras) {
                    extraArray.put(extra);
                }
            }
            entry.put("extras", extraArray);
        } catch (JSONException ignored) {
            // put only fails on non-finite numbers, which ints never are
        }
        add(entry);
    }

    public synchronized void logAction(String action) {
        JSONObject entry = newEntry("action");
        try {
            entry.put("text", action);
        } catch (JSONException ignored) {
        }
        add(entry);
    }

    /** A word entered from a panel rather than typed (an emoji, a secondary candidate). */
    public synchronized void recordWord(String source) {
        JSONObject entry = newEntry("record");
        try {
            entry.put("text", source);
        } catch (JSONException ignored) {
        }
        add(entry);
    }

    private JSONObject newEntry(String type) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", type);
            entry.put("time", System.currentTimeMillis());
            entry.put("pickup", pickupFlag);
        } catch (JSONException ignored) {
        }
        pickupFlag = false;
        return entry;
    }

    private void add(JSONObject entry) {
        entries.add(entry);
        if (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
    }

    private static JSONArray toJson(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }
}
