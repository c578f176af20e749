package suggestion;

/**
 * One entry of the locally stored recommendation list: its id, its server JSON as received, its
 * place in the list and its state (0 = new).
 */
public class SuggestionItem {
    public String id;
    public String rawJson;
    public int index;
    public int state;

    /** The same recommendation, whatever its content or place. */
    public boolean isSameAs(SuggestionItem other) {
        return other != null && id != null && id.equals(other.id);
    }
}
