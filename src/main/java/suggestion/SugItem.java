package suggestion;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.google.gson.Gson;

import java.util.Locale;

import app.text.HighlightSpan;

/**
 * One row of the search/app suggestion panels: a searched word, a history entry or an app card
 * (icon, developer, score, download count). Cached as JSON by the suggestion loaders.
 */
public class SugItem {
    private static final Gson GSON = new Gson();

    public String id;
    public int type;
    /** Where the item came from (e.g. 0 the typed keyword itself). */
    public int source;
    public String title;
    public String text;
    public String keyword;
    public String url;
    public String icon;
    public String imageUrl;
    public String packageName;
    public String developer;
    public String score;
    public String rating;
    public String downloadCount;
    public String tags;
    public boolean pinned;
    public boolean isHidden;
    public boolean hasIcon;

    public void init(int type, int source, String title, String keyword, String url) {
        this.type = type;
        this.source = source;
        this.title = title;
        this.text = title;
        this.keyword = keyword;
        this.url = url;
    }

    /** The title with the typed keyword coloured by a copy of span. */
    public CharSequence formatText(Context context, HighlightSpan span) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(keyword) || span == null) {
            return title == null ? "" : title;
        }
        int start = title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return title;
        }
        SpannableString s = new SpannableString(title);
        s.setSpan(CharacterStyle.wrap(span), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public CharSequence buildTitle(Context context, HighlightSpan span) {
        return formatText(context, span);
    }

    public static SugItem parse(String json) {
        return GSON.fromJson(json, SugItem.class);
    }

    public static String toJson(SugItem item) {
        return GSON.toJson(item);
    }
}
