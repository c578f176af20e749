package suggest3;

import android.content.Context;

import com.minovik.entity.browser.BaseBrowserSug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.suggest6.BrowserSugCallback;

/**
 * The plain browser-suggestion panel: holds the suggestions added to it and shows those whose word
 * starts with the typed query.
 */
public class DefaultSugPresenter implements BrowserSugCallback {
    public final Context context;
    public final List<BaseBrowserSug> sugs = new ArrayList<>();
    public final List<BaseBrowserSug> shown = new ArrayList<>();
    public String query = "";

    public DefaultSugPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void addSug(BaseBrowserSug baseBrowserSug) {
        if (baseBrowserSug != null && !sugs.contains(baseBrowserSug)) {
            sugs.add(baseBrowserSug);
        }
    }

    @Override
    public void removeSug(BaseBrowserSug baseBrowserSug) {
        sugs.remove(baseBrowserSug);
        shown.remove(baseBrowserSug);
    }

    @Override
    public void hideSug() {
        shown.clear();
    }

    /** True when some suggestion shows for the input. */
    @Override
    public boolean acceptInput(String input) {
        query = input == null ? "" : input;
        shown.clear();
        String prefix = query.toLowerCase(Locale.ROOT);
        for (BaseBrowserSug sug : sugs) {
            String word = sug.getWord();
            if (word != null && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                shown.add(sug);
            }
        }
        return !shown.isEmpty();
    }

    @Override
    public void onSugCleared() {
        sugs.clear();
        shown.clear();
    }

    @Override
    public void release() {
        onSugCleared();
        query = "";
    }
}
