package sync;

import app.prefs.process.PrefUtils;

import com.minovik.business.MinovikContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the suggestion trigger word list ({"words": [...]}) and keeps it as a JSON array. */
public final class WordListUpdateTask extends SyncTask {
    public static final String KEY_WORDS = "key_sug_word_list";

    public WordListUpdateTask() {
        super("/suggestion/words", "key_last_update_sug_words_time", 24 * 60 * 60 * 1000L);
    }

    @Override
    protected boolean save(String answer) {
        JSONArray words;
        try {
            words = new JSONObject(answer).optJSONArray("words");
        } catch (JSONException e) {
            return false;
        }
        if (words == null) return false;
        PrefUtils.putString(MinovikContext.application, KEY_WORDS, words.toString());
        return true;
    }
}
