package entries;

/** The last row of a paged list while its next page loads. */
public class LoadingItem {
}
