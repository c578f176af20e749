package app.requestid;

/** Told of the screen events the search suggestion panel follows (see app.suggest2.SugViewCallback). */
public interface RequestIdCallback {

    /** The screen went off: the suggestion state is released. */
    void onRelease();

    /** The suggestions are to show again. */
    void onShowSug();
}
