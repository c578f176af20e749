/*
 * Runs as a one-shot layout callback that re-reads a stored boolean under the key chosen by
 * resolveStoredKey, using defaultFlag for the fallback. It calls applyState(flag, false) and
 * records the key only when the key or the value differs from the previous read, so an unchanged
 * state does nothing.
 */
package floating.drag;

import android.util.Pair;
import android.view.ViewTreeObserver;

import app.input.GlobalState;
import app.prefs.process.PrefUtils;

public final class LayoutStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DragKeyboardController owner;

    public LayoutStateListener(DragKeyboardController dragController) {
        owner = dragController;
    }

    @Override
    public final void onGlobalLayout() {
        DragKeyboardController config = owner;
        config.parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Pair<String, Boolean> stateKey = DragKeyboardController.resolveStoredKey();
        String key = stateKey.first;
        boolean flag = stateKey.second;
        boolean prevState = config.storedFlag;
        config.storedFlag = PrefUtils.getBoolean(GlobalState.appContext, key, config.defaultFlag(flag));
        if (!config.storedKey.equals(key) || prevState != config.storedFlag) {
            config.applyState(config.storedFlag, false);
            config.storedKey = key;
        }
    }
}
