/*
 * DialogManager uses this contract to order, add, tag and report shown dialogs.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

public interface ManagedDialog {
    int getPriority();

    void onShown();

    DialogFragment getFragment();

    String getDialogTag();
}
