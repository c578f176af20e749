/*
 * One suggested hashtag with selection and header flags; equals compares only the text, so two
 * entries with different flags are still equal.
 */
package hashtag;

public final class HashtagSuggestion {
    public final String text;
    public boolean selected;
    public boolean isHeader;

    public HashtagSuggestion(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HashtagSuggestion) {
            return this.text.equals(((HashtagSuggestion) obj).text);
        }
        return false;
    }
}
