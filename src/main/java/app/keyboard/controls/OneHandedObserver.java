package app.keyboard.controls;

/** Follows the one-handed keyboard being switched on and off. */
public interface OneHandedObserver {
    void onOneHandedChanged(boolean opened);
}
