package app.suggestion.ui;

/**
 * The candidate strip that owns the expanded suggestion list: a word picked in the list (or the
 * list's own request) closes the list through it.
 */
public interface MainScrollListener {
    void dismissPopup();
}
