/*
 * Orders ManagedDialog objects by ascending getPriority, with null before any dialog, so the queue
 * head has the smallest value.
 */
package app.dialogs;

import java.util.Comparator;

public final class DialogPriorityComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ManagedDialog dialog1 = (ManagedDialog) first;
        ManagedDialog dialog2 = (ManagedDialog) second;
        if (dialog1 == null && dialog2 == null) {
            return 0;
        }
        if (dialog1 == null) {
            return -1;
        }
        if (dialog2 == null) {
            return 1;
        }
        // For example, CCPA (0) against skin (3) gives -3, so CCPA comes first.
        return dialog1.getPriority() - dialog2.getPriority();
    }
}
