package listener;

/** Told when the page a statistics reporter follows is shown or hidden. */
public interface ReportListener {
    void onShow();

    void onHide();
}
