package widget;

/** The ad's full-screen overlay dialog: its listener is told when the overlay closes. */
public final class OverlayDialog {

    private OverlayDialog() {
    }

    public interface CloseListener {
        void onClose();
    }
}
