/*
 * Handles a tap on the exit control by switching the keyboard mode and, depending on two
 * ShareUtils flags, releasing and resetting the shared IME controller. It then sends a statistic
 * event whose scene is the current editor's package and whose action is "exit".
 */
package app.keyboard.controls;

import android.view.View;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import ime.ImeHolder;
import app.imagepipeline.executor.ShareUtils;

import com.brirevel.kb.common.statistic.StatisticEvent;

public final class ExitClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        KeyboardModeState.switchMode(1, false, false);
        // The two flags are checked separately, so release, reset, both or neither may run, and
        // release always comes before reset.
        if (ShareUtils.releaseEnabled) {
            ImeHolder.controller.release();
        }
        if (ShareUtils.resetEnabled) {
            ImeHolder.controller.reset();
        }
        OneHandedState state = OneHandedManager.listener;
        OneHandedManager.reportModel();
        String packageName = InputViewSwitcher.instance.ime.getCurrentInputEditorInfo().packageName;
        StatisticEvent event = new StatisticEvent(201291);
        event.put(packageName, "scene");
        event.put("exit", "action");
        event.send();
    }
}
