package com.brirevel.kb.skins.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.App;

import com.android.inputmethod.latin.utils.ImeInfoUtils;

import java.util.concurrent.Callable;

public final class ImeSelectedPoller implements Callable<Object> {
    public final Context context;
    public final InputMethodManager inputMethodManager;

    public ImeSelectedPoller(App app, InputMethodManager inputMethodManager) {
        this.context = app;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final Object call() throws InterruptedException {
        while (!ImeInfoUtils.isDefault(context, inputMethodManager)) {
            Thread.sleep(100);
        }
        return null;
    }
}
