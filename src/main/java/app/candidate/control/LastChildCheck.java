/*
 * Returns, as a boxed Boolean, whether the main keyboard view is the last child of the keyboard
 * container. A null or empty container gives false.
 */
package app.candidate.control;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class LastChildCheck implements Function0 {

    public final InputViewSwitcher owner;

    public LastChildCheck(InputViewSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        boolean check;
        ViewGroup keyboardContainer = owner.keyboardContainer;
        if (keyboardContainer != null) {
            int childCount = keyboardContainer.getChildCount();
            // This is an identity comparison: with three children, only the child at index 2 is
            // checked.
            check = (childCount >= 1 && owner.keyboardContainer.getChildAt(childCount - 1) == owner.mainKeyboardView);
        } else {
            check = false;
        }
        return check;
    }
}
