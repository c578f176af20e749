package app.websearch.model;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import suggestion.SuggestionItem;

/** A word offered for the typed text (prefix) in the web search panel; the typed part shows plain, the rest bold. */
public class SearchWordItem extends SuggestionItem {
    public final String word;
    public final String prefix;
    /** Where the row stands in the list (set when bound). */
    public int position;

    public SearchWordItem(String word, String prefix) {
        this.word = word;
        this.prefix = prefix;
    }

    public void bindText(TextView view) {
        SpannableString text = new SpannableString(word);
        int start = prefix != null && word.toLowerCase().startsWith(prefix.toLowerCase()) ? prefix.length() : 0;
        text.setSpan(new StyleSpan(Typeface.BOLD), start, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
