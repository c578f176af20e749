/*
 * Blocks a background thread until ImeInfoUtils.isDefault reports the input method as the default
 * or the token is cancelled, checking every 100 ms, then returns null. An interrupt throws
 * InterruptedException instead.
 */
package com.brirevel.kb.skins.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.App;

import bolts.CancellationToken;

import com.android.inputmethod.latin.utils.ImeInfoUtils;

import java.util.concurrent.Callable;

public final class ImeSelectedPoller implements Callable<Object> {
    public final Context context;
    public final InputMethodManager inputMethodManager;
    public final CancellationToken token;

    public ImeSelectedPoller(App app, InputMethodManager inputMethodManager, CancellationToken token) {
        this.context = app;
        this.inputMethodManager = inputMethodManager;
        this.token = token;
    }

    @Override
    public final Object call() throws InterruptedException {
        while (!token.isCancellationRequested() && !ImeInfoUtils.isDefault(context, inputMethodManager)) {
            Thread.sleep(100);
        }
        return null;
    }
}
