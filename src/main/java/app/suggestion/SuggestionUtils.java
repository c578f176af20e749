package app.suggestion;

import android.content.Context;

import com.brirevel.kb.inputview.convenient.aa.AABean;
import com.brirevel.kb.inputview.convenient.aa.TextArtViewProvider;

import java.util.HashMap;
import java.util.List;

/** The text arts of the keyboard's text-art panel by category, which AaPredictIndexTask indexes by their predicted words. */
public final class SuggestionUtils {
    public static final SuggestionUtils instance = new SuggestionUtils();

    public final HashMap<String, List<AABean>> dataMap = new HashMap<>();

    /** Reads the panel's text arts (its asset) into dataMap. */
    public synchronized void load(Context context) {
        dataMap.clear();
        dataMap.putAll(TextArtViewProvider.textArt.getCategories());
    }
}
