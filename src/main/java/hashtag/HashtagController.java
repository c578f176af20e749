package hashtag;

/** What the hashtag bar asks of the suggestion logic behind it (HashtagSuggestionManager). */
public interface HashtagController {

    /** Looks for the tag at the cursor again; delayed waits for the editor to settle first. */
    void requestRefresh(boolean delayed);

    void clearSuggestions();
}
