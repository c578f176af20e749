package keyboard;

/**
 * The settings the keyboard view and key feedback read while typing, copied from the current
 * SettingsValues by updateKeyboardParams().
 */
public final class KeyboardParams {
    public boolean enabled;
    public boolean numberRowEnabled;
    public boolean symbolHintEnabled;
    public boolean keyPreviewPopupOn;
    public int keyPreviewDismissDelay;
    public int keypressVibrationDuration;
    public boolean vibrateOn;
    public boolean hasHardwareKeyboard;
    public boolean gesturePreviewTrail;
    public boolean gestureFloatingPreviewText;
    public boolean gestureInputEnabled;
    /** Touch-exploration hover on the suggestion strip is ignored while set. */
    public boolean hoverDisabled;
}
