package app.search;

/** The app (package) the keyboard's web search panel was opened in, reported with its rows. */
public final class SearchHost {
    public static String currentHost = "";

    private SearchHost() {
    }
}
