/*
 * Runs on the UI thread once the default-input-method poll ends, whatever that task's result or
 * failure. It uploads statistic 20 and, when the guide has a SkinManager, hides its retry buttons
 * and dispatches IME_ENABLED.
 */
package com.brirevel.kb.skins.util;

import android.view.View;

import bolts.Continuation;
import bolts.Task;

import app.ui.rate.SkinManager;

import com.brirevel.kb.EventDispatcher;
import com.brirevel.kb.EventListener;
import com.brirevel.kb.common.statistic.StatisticHelper;

public final class ImeEnabledCallback implements Continuation<Object, Object> {
    public final InputMethodGuide owner;

    public ImeEnabledCallback(InputMethodGuide owner) {
        this.owner = owner;
    }

    @Override
    public final Object then(Task<Object> task) {
        StatisticHelper.uploadUU(20);
        SkinManager skinManager = owner.skinManager;
        if (skinManager != null) {
            for (View view : skinManager.retryButtons) {
                view.setVisibility(View.GONE);
            }
            EventDispatcher.getInstance().dispatch(EventListener.EventType.IME_ENABLED);
        }
        return null;
    }
}
