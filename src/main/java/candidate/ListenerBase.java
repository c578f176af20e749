package candidate;

/** An owner of a popup window kept by CandidateCache; its window is filed under its region key. */
public interface ListenerBase {
    default String getPanelKey() {
        return getClass().getName();
    }

    default String getRegionKey() {
        return getPanelKey();
    }
}
