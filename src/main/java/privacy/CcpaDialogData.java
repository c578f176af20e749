package privacy;

/**
 * Per-process state of the CCPA notice: needShow lets DialogManager consider the notice once per
 * process; it clears the flag when it queues the dialog.
 */
public final class CcpaDialogData {
    private static final CcpaDialogData INSTANCE = new CcpaDialogData();

    public boolean needShow = true;

    private CcpaDialogData() {
    }

    public static CcpaDialogData getInstance() {
        return INSTANCE;
    }
}
