/*
 * Removes the text cursor drawable from a search edit text.
 */
package popup;

import com.brirevel.kb.minovik.business.widget.MinovikSearchEditText;

public final class SearchEditTextUtils {
    public static void removeCursorDrawable(MinovikSearchEditText searchEditText) {
        searchEditText.setTextCursorDrawable(null);
    }
}
