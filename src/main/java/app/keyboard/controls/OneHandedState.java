package app.keyboard.controls;

/** Told when the one-handed keyboard has been opened or closed (after the theme is reapplied). */
public interface OneHandedState {
    void onOpened();

    void onClosed();
}
