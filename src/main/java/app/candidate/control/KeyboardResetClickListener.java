/*
 * On any click, calls showMushroomLanguage on the shared input view switcher, whichever view was
 * clicked.
 */
package app.candidate.control;

import android.view.View;

public final class KeyboardResetClickListener implements View.OnClickListener {

    public KeyboardResetClickListener() { }

    @Override
    public final void onClick(View view) {
        InputViewSwitcher.instance.showMushroomLanguage();
    }
}
