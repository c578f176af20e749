/*
 * Walks the user through turning this keyboard on. If it is not enabled, checkImeStatus opens the
 * system input method settings and polls in the background until it is, then opens
 * SkinIndexActivity. If it is enabled but not the default, it shows the system picker and polls
 * until it is chosen, then ImeEnabledCallback runs. Each step shows a hint strip through
 * floatViewHandler, and when the keyboard is both enabled and default nothing happens.
 */
package com.brirevel.kb.skins.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Task;

import app.App;

import app.ui.rate.SkinManager;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.brirevel.kb.R;

public final class InputMethodGuide {
    public final SkinManager skinManager;
    public final FloatViewHandler floatViewHandler;
    /**
     * selectTokenSource guards the enabled-poll chain and enableTokenSource the default-poll
     * chain. Each new step cancels the older source, so a stale poll stops and its continuation is
     * skipped.
     */
    public CancellationTokenSource enableTokenSource;
    public CancellationTokenSource selectTokenSource;
    public boolean waitingForIme = false;

    public InputMethodGuide(SkinManager skinManager) {
        this.skinManager = skinManager;
        Context context = App.getInstance();
        floatViewHandler = new FloatViewHandler(context);
    }

    public final void checkImeStatus(App app) {
        InputMethodManager inputMethodManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!ImeInfoUtils.isInputMethodEnabled(app, inputMethodManager)) {
            //跳转到开启启禁用界面
            InputMethodManager activateManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // When no activity handles the settings action, only a toast is shown and no poll
            // starts.
            if (intent.resolveActivity(app.getPackageManager()) != null) {
                app.startActivity(intent);
                floatViewHandler.handleAction(3);
                waitingForIme = true;
                if (selectTokenSource != null) {
                    selectTokenSource.cancel();
                }
                selectTokenSource = new CancellationTokenSource();
                // Polling runs on a background thread; the continuation runs on the UI thread and
                // is skipped once the token is cancelled.
                Task.callInBackground(new ImeEnabledPoller(app, activateManager, selectTokenSource.getToken()))
                        .continueWith(new SkinIndexOpenContinuation(app), Task.UI_THREAD_EXECUTOR, selectTokenSource.getToken());
            } else {
                Toast.makeText(App.getInstance(), R.string.toast_enable_inputmethod, Toast.LENGTH_SHORT).show();
            }
        } else if (ImeInfoUtils.isInputMethodEnabled(app, inputMethodManager)
                && !ImeInfoUtils.isDefault(app, inputMethodManager)) {
            if (selectTokenSource != null) {
                selectTokenSource.cancel();
            }
            //跳转到选择界面
            InputMethodManager selectManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            selectManager.showInputMethodPicker();
            floatViewHandler.showFloatView(2);
            waitingForIme = true;
            if (enableTokenSource != null) {
                enableTokenSource.cancel();
            }
            enableTokenSource = new CancellationTokenSource();
            Task.callInBackground(new ImeSelectedPoller(app, selectManager, enableTokenSource.getToken()))
                    .continueWith(new ImeEnabledCallback(this), Task.UI_THREAD_EXECUTOR, enableTokenSource.getToken());
        }
    }
}
