/*
 * Item extends SuggestionItem with a text label and an integer count.
 */
package model.holder;

import suggestion.SuggestionItem;

public final class Holder {
    public final class Item extends SuggestionItem {
        public String label;

        public int count;
    }
}
