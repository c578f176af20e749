package callback;

/**
 * What a GIF results page lets its controller change: the pressed look of one item while it is
 * sent, and the page's load state (0 content, 1 error, 2 no more pages, 3 loading more).
 */
public interface PageCallback {
    void updateItemState(int position, boolean selected);

    void setLoadingStatus(int status);
}
